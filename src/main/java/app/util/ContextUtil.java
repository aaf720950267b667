/*
 * Holds the process Application in a static field filled by setApplication. getApplication logs an
 * error when the field was never set but still returns it, so callers receive null rather than an
 * exception from here.
 */
package app.util;

import android.app.Application;

public class ContextUtil {

    public static Application application;

    /**
     * 获取 Application 实例
     *
     * @return Application 实例
     */
    public static Application getApplication() {
        if (application == null) {
            String errorMessage = String.format(
                    "%s is null,should call IxvaNexSDK.init(application) first," +
                            "Otherwise it will trigger a NullPointerException",
                    "Application");
            VCastLog.logError("ContextUtil", errorMessage);
        }
        return application;
    }

    /**
     * 设置 Application 实例
     *
     * @param application Application 实例
     */
    public static void setApplication(Application application) {
        ContextUtil.application = application;
    }

}
