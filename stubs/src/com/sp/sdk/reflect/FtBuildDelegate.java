// Stands for the sps SDK's ROM version check: ro.vivo.rom.version ("rom_13.0") from the system properties.
package com.sp.sdk.reflect;

import android.os.SystemProperties;

public class FtBuildDelegate {
    private static final FtBuildDelegate INSTANCE = new FtBuildDelegate();

    public static FtBuildDelegate getInstance() {
        return INSTANCE;
    }

    public boolean isRom13OrHigher() {
        try {
            return Float.parseFloat(SystemProperties.get("ro.vivo.rom.version", "").replaceAll("[^0-9.]", "")) >= 13f;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
