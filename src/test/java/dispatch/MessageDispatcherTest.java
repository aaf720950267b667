/*
 * Sends one message whose intent action no receiver handles through MessageDispatcher and checks
 * that it ends up first in PushClient's offline list with the node trace attached.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.components.AppComponents;
import client.PushClient;
import offline.ConvertedMessage;
import request.Request2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDispatcherTest {

    /** A message no receiver of the app handles stops at the dispatch node (2804) and is kept offline with each node's report. */
    @Test
    public void undeliverableMessageIsKeptOffline() {
        AppComponents.getInstance().init(RuntimeEnvironment.getApplication());
        // Only the id "m1" and the intent's action matter to the asserts.
        Request2 msg = new Request2("m1", 0, 0, 0, null, new Intent("push.action.UNHANDLED"));

        new MessageDispatcher().dispatch(msg);

        ConvertedMessage kept = PushClient.getInstance().offlineMessages.get(0);
        assertEquals("m1", kept.messageId);
        // nodeInfo holds JSON that was itself escaped into a string, so the code appears with a
        // backslash before each quote around code.
        assertTrue(kept.nodeInfo.contains("InitNode") && kept.nodeInfo.contains("\\\"code\\\":2804"));
    }
}
