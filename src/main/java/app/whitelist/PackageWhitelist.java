/*
 * Holds a fixed array of package names and a singleton whose package list starts empty and is
 * checked by hasPackages.
 */
package app.whitelist;

import java.util.ArrayList;

public final class PackageWhitelist {
    public static String[] whitelistPackages = {
            "com.vivo.pushservice",
            "com.vivo.pushdemo.test",
            "com.vivo.sdk.test"
    };
    public ArrayList<String> packages = null;

    /**
     * 单例
     */
    public static PackageWhitelist getInstance() {
        return Holder.getInstance();
    }

    public PackageWhitelist() {
        packages = new ArrayList<String>();
    }

    /**
     * True only when the list exists and has entries; a new instance returns false until entries
     * are added.
     */
    public final boolean hasPackages() {
        return packages != null && packages.size() != 0;
    }

    /**
     * 单例容器
     */
    public static final class Holder {
        /**
         * Created when Holder is first accessed.
         */
        public static PackageWhitelist INSTANCE = new PackageWhitelist();
        public static PackageWhitelist getInstance() {
            return INSTANCE;
        }
    }
}
