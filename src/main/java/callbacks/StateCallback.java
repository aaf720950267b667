/*
 * Declares the callbacks for forwarded system events: customAction carries a Bundle,
 * notifySnapshots carries nothing, and each of the others carries one boolean.
 */
package callbacks;

import android.os.Bundle;

/**
 * Hears the system events that SystemEventMonitor forwards.
 */
public interface StateCallback extends BaseCallback {
    void customAction(Bundle data);

    void notifyDisplayStateChanged(boolean offTimeOut);

    void notifyPowerModeChanged(boolean powerMode);

    void notifyPwdMode(boolean pwdMode);

    void notifySnapshots();

    void notifyTaskSecure(boolean windowSecure);
}
