/*
 * Fills this RelativeLayout with a fixed layout and sets the lock-screen wallpaper bitmap as the
 * background of its wallpaper view. Every constructor calls initView; any exception is logged, and
 * the view is left without that background.
 */
package com.vivo.remoteassistant.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.remoteassistant.MainApplication;
import com.vivo.remoteassistant.R;
import com.vivo.remoteassistant.ui.utils.WallpaperUtil;
import com.vivo.remoteassistant.utils.LogUtil;

public class WallpaperBackgroundView extends RelativeLayout {
    public WallpaperBackgroundView(Context context) {
        super(context);
        initView();
    }

    public WallpaperBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WallpaperBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView(){
        try {
            // Inflated with the application context and attached to this view, so the inflated
            // children get the application theme, not the activity's.
            View mView = View.inflate(MainApplication.getAppContext(), 2131493030, this);
            mView.findViewById(R.id.rl_wallpaper_view).setBackground(new BitmapDrawable(getResources(), WallpaperUtil.getLockScreenBitmap()));
        } catch (Exception e) {
            // If only the background step fails, the inflated layout is still attached; the
            // failure is just logged.
            LogUtil.logDebug("WallpaperBackgroundView", "setBackground exception:" + e.toString());
        }
    }
}
