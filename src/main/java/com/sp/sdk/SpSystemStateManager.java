/*
 * Abstract client API for reading system states and subscribing observers to them.
 * SystemStateConsts holds the major state IDs, which follow a base of 1000, and the minor values
 * for each major. SystemStateRecord is a Parcelable that pairs a major ID and a minor ID with an
 * optional Bundle, and it is the unit used to register and unregister observers. The public
 * methods forward to abstract do* methods, adding the module package name from SuperSdk to query
 * and register calls but not to unregister calls.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

public abstract class SpSystemStateManager {
    static public class SystemStateConsts {
        /**
         * Major IDs are the base plus 1, 2 and 3: memory, speed-up and game mode.
         */
        public static final int SYSTEM_STATE_BASE           = 1000;
        public static final int MAJOR_MEMORY_STATE          = 1001;

        public static final int MEMORY_STATE_FINE = 1;
        public static final int MEMORY_STATE_LOW = 2;
        public static final int MEMORY_STATE_CRITICAL = 4;

        public static final int MAJOR_SPEED_UP_STATE    =   1002;
        // minor
        public static final int SPEED_UP_ENTER   =   1;
        public static final int SPEED_UP_EXIT   =   2;
        /**
         * Within each major the minor values are distinct powers of two; for game mode they run
         * enter 1, match enter 2, match exit 4, exit 8.
         */
        public static final int SPEED_UP_SPECIAL  = 4;

        public static final int MAJOR_GAME_MODE_STATE = 1003;
        // minor
        public static final int GAME_MODE_ENTER = 1;
        public static final int GAME_MODE_EXIT = 8;
        public static final int GAME_MATCH_ENTER = 2;
        public static final int GAME_MATCH_EXIT = 4;

        // default minor scene ID
        public static final int MINOR_SCENE_ALL = 0;
    }

    /**
     * A record built with only a major ID gets the minor value 0 (MINOR_SCENE_ALL) and no extra
     * Bundle.
     */
    static public class SystemStateRecord implements Parcelable {
        public int major;
        public int minor; // optional, default value is SystemStateConsts.MINOR_SCENE_ALL
        public Bundle extra;

        public SystemStateRecord(int majorScene) {
            major = majorScene;
            minor = SystemStateConsts.MINOR_SCENE_ALL;
            extra = null;
        }

        public SystemStateRecord(int majorScene, int minorScene) {
            this.major = majorScene;
            this.minor = minorScene;
            extra = null;
        }

        public SystemStateRecord(int major, int minor, Bundle extra) {
            this.major = major;
            this.minor = minor;
            this.extra = extra;
        }

        /**
         * Reads fields in the same order writeToParcel writes them (major, minor, Bundle);
         * changing one order without the other corrupts records sent across processes.
         */
        public SystemStateRecord(Parcel p) {
            major = p.readInt();
            minor = p.readInt();
            extra = p.readBundle();
        }

        public int hashCode() {
            // Hashing on major alone stays consistent with equals, since equal records always
            // share a major; records that differ only in minor share a hash bucket.
            return major;
        }

        public boolean equals(Object o) {
            if (o != null && o instanceof SystemStateRecord) {
                SystemStateRecord o1 = (SystemStateRecord)o;
                // extra is ignored, so two records with the same major and minor are equal even
                // when their Bundles differ; this matters for list lookups such as matching
                // unregister records.
                return major == o1.major && minor == o1.minor;
            }
            return false;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(major);
            dest.writeInt(minor);
            dest.writeBundle(extra);
        }

        public static final Creator<SystemStateRecord> CREATOR = new Creator<SystemStateRecord>() {
            @Override
            public SystemStateRecord createFromParcel(Parcel source) {
                return new SystemStateRecord(source);
            }

            @Override
            public SystemStateRecord[] newArray(int size) {
                return new SystemStateRecord[size];
            }
        };

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("major scene: ").append(major);
            sb.append(", minor scene: ").append(minor);
            // A missing Bundle is printed as the text "null" instead of throwing.
            sb.append(", extra: ").append((null != extra )? extra.toString() : "null");
            return sb.toString();
        }
    }

    public int getSystemState(int systemState) {
        // Returns whatever value doGetSystemState gives for the caller's package name and the
        // requested state ID.
        return doGetSystemState(SuperSdk.getInstance().getModulePackageName(), systemState);
    }

    public abstract int doGetSystemState(String callerName, int systemState);

    public boolean registerObserver(ISpSystemStateObserver observer, List<SystemStateRecord> regInfo) {
        return doRegisterObserver(SuperSdk.getInstance().getModulePackageName(), observer, regInfo);
    }

    public abstract boolean doRegisterObserver(String callerName, ISpSystemStateObserver observer, List<SystemStateRecord> regInfo);

    public boolean unregisterAllObserver(ISpSystemStateObserver observer) {
        // Passes a null record list, which doUnregisterObserver receives as-is.
        return unregisterObserver(observer, null);
    }

    /**
    *@param unregInfo records to unregister the observer from; may be null.
    */
    public boolean unregisterObserver(ISpSystemStateObserver observer, List<SystemStateRecord> unregInfo) {
        // Unlike registration, no caller package name is passed here, so implementations identify
        // the subscription by the observer alone.
        return doUnregisterObserver(observer, unregInfo);
    }
    public abstract boolean doUnregisterObserver(ISpSystemStateObserver observer, List<SystemStateRecord> unregInfo);
}
