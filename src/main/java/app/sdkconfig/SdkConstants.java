/*
 * Holds a module version string and a random delay from 17 to 27, chosen once at class load.
 */
package app.sdkconfig;

import java.util.Random;

/**
 * SDK静态常量
 */
public class SdkConstants {

    public static final String MODULE_VERSION = String.valueOf(1);
    public static final int RANDOM_DELAY = new Random().nextInt(11)+17;

}
