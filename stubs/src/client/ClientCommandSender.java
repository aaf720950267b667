// Stands for the push SDK's sender of open/close commands to the push service: keeps them (no service here).
package client;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientCommandSender {
    private static final ClientCommandSender INSTANCE = new ClientCommandSender();
    /** "open target" / "close target", in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();

    public static ClientCommandSender getInstance(Context context) {
        return INSTANCE;
    }

    public void handleOpenCommand(String target, Object extra) {
        commands.add("open " + target);
    }

    public void handleCloseCommand(String target, Object extra) {
        commands.add("close " + target);
    }
}
