/*
 * Reads the system setting user_experience_improve_plan; it counts as enabled only when the value
 * is 1, and an unset value defaults to 0.
 */
package app.device;

import android.provider.Settings;

import app.webrtc.AppGlobals;

/**
 * 用户体验加入计划
 */
public class UserExperienceSettings {

    public static boolean isUserExperienceEnabled() {
        int result = Settings.System.getInt(AppGlobals.context.getContentResolver(),
                "user_experience_improve_plan", 0);
        return result == 1;
    }

}
