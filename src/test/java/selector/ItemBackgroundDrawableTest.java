package selector;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemBackgroundDrawableTest {

    /** Pressing fades the highlight in to the colour's alpha; releasing fades it out. */
    @Test
    public void highlightFollowsPress() {
        ItemBackgroundDrawable d = new ItemBackgroundDrawable(RuntimeEnvironment.getApplication(), 0x40000000);
        d.setState(new int[]{android.R.attr.state_pressed});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0x40, d.selector.alpha);

        d.setState(new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, d.selector.alpha);
    }
}
