/*
 * Gathers a bottom sheet's settings in public fields that callers fill in. The title image and
 * each button come as a Drawable or a resource id, and each button has a listener. Unset fields
 * stay null, 0 or false, except title gravity (NO_GRAVITY), window gravity (BOTTOM) and width
 * (MATCH_PARENT).
 */
package support;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/** What a sheet is built from: content, title parts, buttons and the window's placement. */
public class SheetParams {
    public View contentView;
    public ViewGroup.LayoutParams contentLayoutParams;
    public View customTitleView;
    public View subtitleView;
    public CharSequence title;
    public CharSequence description;
    public CharSequence handleBarDescription;
    public Drawable titleImageDrawable;
    public int titleImageRes;
    public int titleGravity = Gravity.NO_GRAVITY;
    public Drawable mainButtonDrawable;
    public int mainButtonRes;
    public SheetButtonListener mainButtonListener;
    public Drawable secondaryButtonDrawable;
    public int secondaryButtonRes;
    public SheetButtonListener secondaryButtonListener;
    /** The view sheet (VBottomSheet) takes plain click listeners, a footer and a title extra. */
    public View.OnClickListener mainBtnListener;
    public View.OnClickListener secondaryBtnListener;
    public View footerView;
    public int titleExtra;
    public int gravity = Gravity.BOTTOM;
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
}
