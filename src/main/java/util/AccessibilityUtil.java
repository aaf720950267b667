/*
 * Provides one shared instance that labels, for accessibility services, what a tap does.
 */
package util;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/** Accessibility wording for the tips views. */
public class AccessibilityUtil {
    private static final AccessibilityUtil INSTANCE = new AccessibilityUtil();

    public static AccessibilityUtil getInstance() {
        return INSTANCE;
    }

    /** Names what a tap on the view does (TalkBack reads "double tap to " + label); clickable also marks it clickable. */
    public void setAccessibilityAction(View view, String label, boolean clickable) {
        // Replaces any delegate the view already had.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // super fills in the standard info first; the click action then carries the label,
                // and the clickable flag is set whatever the view's own state.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, label));
                info.setClickable(clickable);
            }
        });
    }
}
