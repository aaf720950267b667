/*
 * Runs the shared SuperSdk singleton through init in a fixed order, since each step depends on the
 * state left by the one before it.
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperSdkTest {

    /** Managers exist only after init; init runs once and takes the last (PMS) builder too; below ROM 13 speed-up is refused without a call. */
    @Test
    public void initOnceThenSpeedUpGatedByRom() {
        SuperSdk sdk = SuperSdk.getInstance();
        assertNull(sdk.getSpeedupManager());
        // A null context returns 4 and leaves the SDK uninitialised, so the next call can still
        // succeed.
        assertEquals(4, sdk.init(null));
        assertEquals(0, sdk.useSuperRms().useSuperPms().init(RuntimeEnvironment.getApplication()));
        // mBuilders is private and is read reflectively; key 2 holds the PMS builder.
        assertTrue(ReflectionHelpers.<SparseArray<Buildable>>getField(sdk, "mBuilders").get(2).isInited());
        // A second init with a valid context returns 5.
        assertEquals(5, sdk.init(RuntimeEnvironment.getApplication()));
        assertEquals(-1L, sdk.getSpeedupManager().evaluate("test", new Bundle()));
    }
}
