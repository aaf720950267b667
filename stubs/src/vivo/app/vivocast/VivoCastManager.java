// Stands for the vivo cast system service: no cast engine here (SDK version 0); keeps registered callbacks.
package vivo.app.vivocast;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoCastManager {
    private final List<IVivoSystemEventCallback> callbacks = new CopyOnWriteArrayList<>();

    public VivoCastManager(Context context) {
    }

    public int getSDKVersion() {
        return 0;
    }

    public void registerVivoSystemEventCallback(IVivoSystemEventCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterVivoSystemEventCallback(IVivoSystemEventCallback callback) {
        callbacks.remove(callback);
    }
}
