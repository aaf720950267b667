/*
 * Base for monitors that hook a callback into system events. The constructor stores the callback
 * through the subclass's setCallback. start and stop each do nothing but log when no callback is
 * set; otherwise they pick the new or the old path from the same CheckVersionUtil test, so a stop
 * takes the same branch its start took. Subclasses supply the name used in log lines and both
 * start and stop bodies.
 */
package app.monitor;

import com.vivo.car.annotations.AndroidVersion;
import com.vivo.car.annotations.ApiVersion;

import app.util.CheckVersionUtil;
import app.util.VCastLog;
import callbacks.BaseCallback;

public abstract class AbsMonitor<T, E extends BaseCallback> {

    public AbsMonitor(E callback) {
        // This calls the subclass override before the subclass's field initializers run, so a
        // subclass field with an initializer would overwrite the stored callback.
        setCallback(callback);
    }

    /**
     * 中文注释：获取回调实例
     */
    public abstract E getCallback();

    public boolean isNewApi() {
        // API_1 paired with ANDROID_NULL decides new versus old for every monitor, so it must give
        // the same answer at start and stop.
        return CheckVersionUtil.isVersionSupported(ApiVersion.API_1, AndroidVersion.ANDROID_NULL);
    }


    public abstract String getName();

    /**
     * 中文注释：设置回调实例
     */
    public abstract void setCallback(E callback);

    public void start() {
        if (getCallback() == null) {
            VCastLog.verboseLog("AbsMonitor", "callback = null");
        } else {
            if (isNewApi()) {
                VCastLog.verboseLog("AbsMonitor", getName() + " start new");
                startNew();
            } else {
                VCastLog.verboseLog("AbsMonitor", getName() + " start old");
                startOld();
            }
        }
    }

    public abstract void startNew();

    public abstract void startOld();

    public void stop() {
        if (getCallback() == null) {
            VCastLog.verboseLog("AbsMonitor", "callback = null");
        } else {
            if (isNewApi()) {
                VCastLog.verboseLog("AbsMonitor", getName() + " stop new");
                stopNew();
            } else {
                VCastLog.verboseLog("AbsMonitor", getName() + " stop old");
                stopOld();
            }
        }
    }

    public abstract void stopNew();

    public abstract void stopOld();
}
