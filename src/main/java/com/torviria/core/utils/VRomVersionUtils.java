/*
 * Parses the ROM version property into a float and compares it with the 14 and 15 boundaries.
 */
package com.torviria.core.utils;

import android.content.Context;

/**
 * The ROM version (e.g. 14.0 for OS 4, 15.0 for OS 5) from ro.vivo.rom.version ("rom_14.0");
 * 0 where the system names none.
 */
public class VRomVersionUtils {
    public static float getCurrentRomVersion() {
        String rom = VSystemPropertiesUtils.get("ro.vivo.rom.version", "");
        try {
            // Everything but digits and dots is stripped, so rom_14.0 parses as 14.0; a value with
            // no parsable number left, such as 14.0.1, gives 0.
            return Float.parseFloat(rom.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float getMergedRomVersion(Context context) {
        return getCurrentRomVersion();
    }

    public static String getCurrentOsName() {
        return VSystemPropertiesUtils.get("ro.vivo.os.name", "");
    }

    public static boolean isOS4_0(float romVersion) {
        return romVersion >= 14.0f && romVersion < 15.0f;
    }

    public static boolean isRomLessThanOS5_0(float romVersion) {
        // An unknown version, read as 0, also counts as below 15.
        return romVersion < 15.0f;
    }
}
