/*
 * Mutable record of one package's push settings, keyed by a package name fixed at construction.
 * The version fields start at -1 until a setter runs, and toString reports everything except the
 * label.
 */
package app.model;

import android.text.TextUtils;

public final class PushPackageInfo {
    public String packageName;
    /**
     * -1 stays here until setPushVersion is called, so it can be read as "not yet known".
     */
    public long pushVersion = -1;
    public int packageVersion = -1;
    /**
     * No setter exists for this flag; only a direct field write changes it from false.
     */
    public boolean inBlackList = false;
    public boolean pushEnabled = false;
    public String label;

    public PushPackageInfo(String pkgName) {
        // TextUtils.isEmpty rejects both null and "". IllegalAccessError is an Error, so a catch
        // of Exception does not stop it.
        if (TextUtils.isEmpty(pkgName)) {
            throw new IllegalAccessError("PushPackageInfo need a non-null pkgName.");
        }
        packageName = pkgName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageVersion(int version) {
        packageVersion = version;
    }

    public final long getPushVersion() {
        return pushVersion;
    }

    public final void setPushVersion(long version) {
        pushVersion = version;
    }

    public final boolean isInBlackList() {
        return inBlackList;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setPushEnabled(boolean enable) {
        pushEnabled = enable;
    }

    public final boolean isPushEnabled() {
        return pushEnabled;
    }

    @Override
    public final String toString() {
        return "PushPackageInfo{" +
                "mPackageName=" + packageName +
                ", mPushVersion=" + pushVersion +
                ", mPackageVersion=" + packageVersion +
                ", mInBlackList=" + inBlackList +
                ", mPushEnable=" + pushEnabled +
                '}';
    }
}
