// Stands for the vivo ROM's build info: overseas when ro.vivo.product.overseas is "yes".
package android.os;

public class FtBuild {
    public static boolean isOverSeas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }
}
