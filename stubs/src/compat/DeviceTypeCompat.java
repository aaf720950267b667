// Stand-in for the vendor compat library's device type ("phone", "foldable", "flip", "tablet"), from its system property.
package compat;

import android.os.SystemProperties;

public class DeviceTypeCompat {
    public static String getDeviceType() {
        return SystemProperties.get("ro.vivo.device.type", "phone");
    }
}
