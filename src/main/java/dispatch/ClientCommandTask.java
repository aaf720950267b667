/*
 * Runs on a worker thread to send a client command about a rejected target. Action 3 sends an open
 * command and action 4 a close command for targetName through the client command sender; any other
 * action does nothing.
 */
package dispatch;

import app.components.AppComponents;
import client.ClientCommandSender;

public final class ClientCommandTask implements Runnable {
    public final ClientDispatchNode owner;
    public final int action;
    public final String targetName;

    public ClientCommandTask(ClientDispatchNode owner, int action, String targetName) {
        this.owner = owner;
        this.action = action;
        this.targetName = targetName;
    }

    @Override
    public final void run() {
        if (action == 3) {
            ClientCommandSender.getInstance(AppComponents.getInstance().getContext()).handleOpenCommand(targetName, null);
        } else if (action == 4) {
            ClientCommandSender.getInstance(AppComponents.getInstance().getContext()).handleCloseCommand(targetName, null);
        }
    }
}
