// Stand-in for the vendor's android.os.FtBuild: whether this is an overseas build, from its system property.
package android.os;

public class FtBuild {
    public static boolean isOverSeas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }
}
