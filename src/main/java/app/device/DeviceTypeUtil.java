/*
 * Works out the device form factor once, at class load, by reflectively calling getDeviceType on
 * android.util.FtDeviceInfo. It maps "phone" to 0, "tablet" to 1 and "foldable" to 2, and isPad
 * reads the cached value.
 */
package app.device;

import com.vivo.remoteassistant.utils.LogUtil;

public class DeviceTypeUtil {

    private static final String TAG = "DeviceTypeUtil";
    /**
     * Stays 0 (phone) when reflection fails, the result is not a String, or the string is
     * unrecognized.
     */
    public static int deviceType = 0;

    static {
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Object result = clazz.getDeclaredMethod("getDeviceType").invoke(clazz.newInstance());
            if (result instanceof String) {
                String deviceTypeStr = (String) result;
                if ("phone".equals(deviceTypeStr)) {
                    deviceType = 0;
                } else if ("tablet".equals(deviceTypeStr)) {
                    deviceType = 1;
                } else if ("foldable".equals(deviceTypeStr)) {
                    deviceType = 2;
                }

                LogUtil.logDebug(TAG, "DeviceType: " + deviceTypeStr);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "DeviceType reflect error.", e);
        }
    }

    /**
     * 判断是否为Pad
     *
     * @return true为Pad，false为非Pad
     */
    public static boolean isPad() {
        LogUtil.logDebug(TAG, "isPad:" + (deviceType == 1));
        return deviceType == 1;
    }

}
