/*
 * Builds its whole view tree in code: a bottom-aligned row of navigation button, weighted title
 * and menu area, a one-pixel divider over the row's bottom edge, and a ColorDrawable background
 * kept for later alpha and colour changes. Menu items live in a Menu taken from a PopupMenu. Each
 * shown item gets an icon button in menuLayout tagged with its MenuItem, and that tag is how
 * menuItemView finds it again. Helpers such as RomColorResolver reach in through the public fields
 * and the getters for ROM version, night mode and colour mode.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import app.debug.ResponsiveState;

/**
 * A screen's title bar: navigation button, title and menu buttons in a row over a background that
 * can act as the blur layer, with a divider line along the bottom.
 */
public class VToolbar extends FrameLayout {
    /** Id of the built-in "more" menu item. */
    public static final int MENU_ITEM_MORE = 65521;

    public final ImageButton navigationView;
    public final TextView titleView;
    public final LinearLayout menuLayout;
    public final View divider;
    public final Menu menu;
    public final ColorDrawable background;
    public MenuItem.OnMenuItemClickListener menuItemClickListener;
    public boolean blurEnabled;
    public boolean highlightVisible = true;
    /**
     * Height of the row and the side of every square icon button; getVToolbarMeasureHeight adds
     * the padding to it.
     */
    public final int barHeight;
    /**
     * One callback per toolbar; as an inner class it writes straight to this bar's titleView.
     */
    public final TitleCallBack titleCallBack = new TitleCallBack();

    /** How the edit bar (VEditLayout) keeps the toolbar's own title in step with its centre title. */
    public class TitleCallBack {
        public void callbackUpdateTitleColor(ColorStateList colors) {
            titleView.setTextColor(colors);
        }

        public void callbackUpdateCenterTitle(CharSequence title) {
            titleView.setText(title);
        }

        public void callbackUpdateCenterTitleViewAplha(float alpha) {
            titleView.setAlpha(alpha);
        }
    }

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_height);
        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.torviria_vtoolbar_vtoolbarinternal_container_rom14_0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // iconButton reads highlightVisible, which is already true here because field initialisers
        // run before the constructor body.
        navigationView = iconButton(context);
        navigationView.setId(R.id.torviria_vtoolbar_navigation_view_rom14_0);
        // Hidden until setNavigationIcon; a GONE child takes no room, so the title starts at the
        // side padding.
        navigationView.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setId(R.id.torviria_vtoolbar_normal_title_rom14_0);
        titleView.setTextColor(context.getColor(R.color.torviria_vtoolbar_title_text_color_rom13_5));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        menuLayout = new LinearLayout(context);
        menuLayout.setId(R.id.torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0);
        row.addView(navigationView, barHeight, barHeight);
        // Zero width with weight 1 lets the title take whatever the navigation button and menu
        // leave.
        row.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(menuLayout, LayoutParams.WRAP_CONTENT, barHeight);
        int side = getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_side_padding);
        row.setPaddingRelative(side, 0, side, 0);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        divider = new View(context);
        divider.setBackgroundColor(context.getColor(R.color.torviria_vtoolbar_divider_color));
        // Added after the row, so the one-pixel line is drawn over the row's bottom edge.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        // The PopupMenu is never shown here; only its Menu is kept, as the store of item ids and
        // visibility.
        menu = new PopupMenu(context, this).getMenu();
        background = new ColorDrawable(context.getColor(R.color.torviria_vtoolbar_background_color));
        setBackground(background);
    }

    public ImageButton iconButton(Context context) {
        ImageButton button = new ImageButton(context);
        button.setScaleType(ImageButton.ScaleType.CENTER);
        applyHighlight(button);
        return button;
    }

    public void applyHighlight(View button) {
        if (highlightVisible) {
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true);
            // With resolveRefs true the attribute resolves to a drawable resource id; an
            // unresolved attribute leaves 0, which clears the background.
            button.setBackgroundResource(value.resourceId);
        } else {
            button.setBackground(null);
        }
    }

    /** Icon codes name the kit's built-in icons; each shows the kit's icon placeholder. */
    public void setNavigationIcon(int iconCode) {
        navigationView.setImageResource(R.drawable.torviria_vtoolbar_icon_placeholder);
        // The code is kept only as the button's tag.
        navigationView.setTag(iconCode);
        navigationView.setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigationView.setOnClickListener(listener);
    }

    public void setNavigationViewVisiable(int visibility) {
        navigationView.setVisibility(visibility);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /** Level 1 and deeper mark the title as a heading for accessibility; 0 clears it. */
    public void setHeadingLevel(int level) {
        titleView.setAccessibilityHeading(level > 0);
    }

    public void setTitleDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** The press highlight of the navigation and menu buttons. */
    public void setHighlightVisibility(boolean visible) {
        highlightVisible = visible;
        // Buttons that already exist are restyled here; later ones pick up the flag through
        // iconButton.
        applyHighlight(navigationView);
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            applyHighlight(menuLayout.getChildAt(i));
        }
    }

    /** Shows or hides the built-in "more" menu item, adding it the first time. */
    public void V(boolean show) {
        // Hiding an item that was never added does nothing; the first show adds both a Menu item
        // and its button, and later calls only toggle them.
        MenuItem item = menu.findItem(MENU_ITEM_MORE);
        if (item == null) {
            if (!show) {
                return;
            }
            item = menu.add(Menu.NONE, MENU_ITEM_MORE, Menu.NONE, null);
            ImageButton button = iconButton(getContext());
            button.setImageResource(R.drawable.torviria_vtoolbar_icon_placeholder);
            MenuItem clicked = item;
            button.setOnClickListener(v -> {
                // The listener is read at click time, so setMenuItemClickListener works before or
                // after the button exists.
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(clicked);
                }
            });
            // The tag ties the button to its item, which menuItemView and getPopupView rely on.
            button.setTag(item);
            menuLayout.addView(button, barHeight, barHeight);
        }
        item.setVisible(show);
        // Never null here, because the button exists from the add above or an earlier call; GONE
        // frees its width for the title.
        menuItemView(MENU_ITEM_MORE).setVisibility(show ? VISIBLE : GONE);
    }

    public View menuItemView(int itemId) {
        // A linear scan that relies on every child of menuLayout carrying its MenuItem as tag;
        // returns null when no button matches.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View child = menuLayout.getChildAt(i);
            if (((MenuItem) child.getTag()).getItemId() == itemId) {
                return child;
            }
        }
        return null;
    }

    public void setMenuItemContentDescription(int itemId, CharSequence description) {
        View view = menuItemView(itemId);
        // Items without a button are skipped, so a Menu item and its view always get the same
        // description.
        if (view != null) {
            menu.findItem(itemId).setContentDescription(description);
            view.setContentDescription(description);
        }
    }

    public void setMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** The view a popup from the menu hangs on: the "more" item when shown, else the menu area. */
    public View getPopupView() {
        View more = menuItemView(MENU_ITEM_MORE);
        // A hidden or never-added more button falls back to menuLayout, so a popup always has an
        // anchor.
        return more != null && more.getVisibility() == VISIBLE ? more : menuLayout;
    }

    /** Pads the top by the status bar's height so the bar sits under it. */
    public void setVToolbarFitSystemBarHeight(boolean fit) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // With fit false, or a platform without the dimension (id 0), the top padding becomes 0
        // and any earlier top padding is dropped.
        setPadding(getPaddingLeft(), fit && id != 0 ? getResources().getDimensionPixelSize(id) : 0, getPaddingRight(), getPaddingBottom());
    }

    /** The height the bar takes, status bar padding included, before it has been laid out too. */
    public int getVToolbarMeasureHeight() {
        // Sums padding and barHeight without measuring: top padding 72 and barHeight 168 give 240
        // px.
        return getPaddingTop() + barHeight + getPaddingBottom();
    }

    public void setUseVToolbarOSBackground(boolean use) {
        setBackground(use ? background : null);
    }

    public void setViewBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        // Turning blur off restores full opacity; turning it on leaves the alpha as it is until
        // setVToolbarBlureAlpha.
        if (!enabled) {
            background.setAlpha(255);
        }
    }

    /** With blur on, the background layer shows at this alpha (0 to 1). */
    public void setVToolbarBlureAlpha(float alpha) {
        if (blurEnabled) {
            // Clamped to 0..1 and then scaled: 0.5 gives round(127.5) = 128, 1.4 gives 255 and
            // -0.2 gives 0; the call is ignored while blur is off.
            background.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    public TitleCallBack getTitleCallBack() {
        return titleCallBack;
    }

    public boolean isNightModeEnabled() {
        // Masks uiMode to its night bits, so only an explicit night setting counts; undefined or
        // day gives false.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The bar's colours follow day/night switches. */
    public boolean isFollowUiModeChange() {
        return true;
    }

    /** True while the title keeps the kit's colour, i.e. no caller has set one. */
    public boolean isUseDefaultTitleColor() {
        // Compares the current colour value, so a caller that set exactly the kit colour also
        // counts as default.
        return titleView.getCurrentTextColor() == getContext().getColor(R.color.torviria_vtoolbar_title_text_color_rom13_5);
    }

    public boolean isGlobalThemeEnabled() {
        return VGlobalThemeUtils.isApplyGlobalTheme(getContext());
    }

    public float getRomVersion() {
        return VRomVersionUtils.getMergedRomVersion(getContext());
    }

    /** 1 while the bar follows the system's dynamic colours, else 0. */
    public int getMaterialUIMode() {
        // Mode 1 makes ToolbarColorHelper pick the dynamic loading colours.
        return VThemeIconUtils.getFollowSystemColor() ? 1 : 0;
    }

    public ResponsiveState getResponsiveState() {
        return ResponsiveState.of(getContext());
    }
}
