// Stands for the vivo VMCS SDK's globals: the looper its replies are handled on.
package sdk;

import android.os.HandlerThread;
import android.os.Looper;

public class SdkGlobals {
    private static SdkGlobals instance;
    public final Looper looper;

    private SdkGlobals() {
        HandlerThread thread = new HandlerThread("vmcs-sdk");
        thread.start();
        looper = thread.getLooper();
    }

    public static synchronized SdkGlobals getInstance() {
        if (instance == null) {
            instance = new SdkGlobals();
        }
        return instance;
    }
}
