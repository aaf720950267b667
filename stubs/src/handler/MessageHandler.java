// Stands for the push SDK's message handler: the app's push receiver, handed each delivered intent.
package handler;

import android.content.Context;
import android.content.Intent;

public interface MessageHandler {
    void onReceive(Context context, Intent intent);
}
