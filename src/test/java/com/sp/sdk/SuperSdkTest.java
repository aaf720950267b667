package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperSdkTest {

    /** Managers exist only after init; init runs once; below ROM 13 speed-up is refused without a call. */
    @Test
    public void initOnceThenSpeedUpGatedByRom() {
        SuperSdk sdk = SuperSdk.getInstance();
        assertNull(sdk.getSpeedupManager());
        assertEquals(4, sdk.init(null));
        assertEquals(0, sdk.useSuperRms().init(RuntimeEnvironment.getApplication()));
        assertEquals(5, sdk.init(RuntimeEnvironment.getApplication()));
        assertEquals(-1L, sdk.getSpeedupManager().evaluate("test", new Bundle()));
    }
}
