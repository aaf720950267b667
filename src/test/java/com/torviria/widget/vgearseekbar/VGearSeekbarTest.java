package com.torviria.widget.vgearseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VGearSeekbarTest {

    /**
     * A drag released between ticks leaves the bar on the nearest tick (37.5 of 100 goes to 50); a
     * key press then moves it one tick on.
     */
    @Test
    public void dragSnapsToNearestTick() {
        VGearSeekbar bar = new VGearSeekbar(RuntimeEnvironment.getApplication());
        new FrameLayout(bar.getContext()).addView(bar);
        bar.setPadding(0, 0, 0, 0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 60);
        bar.setMax(100);
        bar.setTickCount(5);

        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 30, 0));

        assertEquals(2, bar.getCurrentTickLevel());
        assertEquals(50, bar.getProgress());

        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(75, bar.getProgress());
    }

    /** Lifting the finger where a rightward drag snapped onto a tick keeps the bar on that tick. */
    @Test
    public void progressSeekbarKeepsTickSnappedBeforeRelease() {
        VProgressSeekbar bar = new VProgressSeekbar(RuntimeEnvironment.getApplication());
        new FrameLayout(bar.getContext()).addView(bar);
        bar.setPadding(0, 0, 0, 0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 100, 60);
        bar.setMax(100);
        bar.setTickProgress(new int[]{0, 50, 100});

        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 49, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 49, 30, 0));

        assertEquals(50, bar.getProgress());
    }

    /** The toast leaves the content frame with its seekbar and comes back with it. */
    @Test
    public void progressSeekbarToastFollowsAttachAndDetach() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewGroup content = activity.findViewById(android.R.id.content);
        VProgressSeekbar bar = new VProgressSeekbar(activity);
        root.addView(bar);
        root.removeView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());

        root.addView(bar);
        assertEquals(2, content.getChildCount());
        controller.pause().stop().destroy();
    }

    /**
     * A new-style bar's default track, built from three colours, is as tall as the bar's minimum
     * height; a key press moves the bar to the next tick, 25 units on, not back to the same one.
     */
    @Test
    public void newStyleKeyStepMovesOneTick() {
        VAbsSeekbarNewStyle bar = new VAbsSeekbarNewStyle(RuntimeEnvironment.getApplication());
        new FrameLayout(bar.getContext()).addView(bar);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 60);
        LayerDrawable track = (LayerDrawable) bar.getProgressDrawable();
        assertEquals(bar.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight),
                track.getDrawable(0).getBounds().height());
        bar.setMax(100);
        bar.setTickCount(5);

        assertTrue(bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(25, bar.getProgress());
    }
}
