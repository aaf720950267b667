package app.welmetia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vivo.remoteassistant.R;
import com.vivo.remoteassistant.ui.display.impl.cornernode.CornerChangeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelmeTiaManagerTest {

    /** A text view inflated with text size level 1 gets 90% of its size (the level's scale caps the font scale). */
    @Test
    public void textSizeLevelAppliedOnInflate() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        WelmeTiaManager.getInstance().installFactory(inflater);

        TextView view = (TextView) inflater.getFactory2().onCreateView(null, "TextView", context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "20sp")
                        .addAttribute(R.attr.wtTextSizeLevel, "1").build());

        float density = context.getResources().getDisplayMetrics().density;
        assertEquals(20 * 0.9f * density, view.getTextSize(), 0.01f);
    }

    /** A destroyed screen's corner handler leaves the corner manager, which would keep it otherwise. */
    @Test
    public void destroyedActivityLeavesCornerManager() {
        WelmeTiaManager.register(RuntimeEnvironment.getApplication());
        int listeners = CornerChangeManager.getInstance().listeners.size();
        Robolectric.buildActivity(Activity.class).setup().destroy();

        assertEquals(listeners, CornerChangeManager.getInstance().listeners.size());
    }
}
