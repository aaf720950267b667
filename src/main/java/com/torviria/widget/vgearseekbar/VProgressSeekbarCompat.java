/*
 * Forwards seekbar calls behind the TickSeekbar interface, to vProgressSeekbar when that field is
 * set and to systemSeekbar otherwise. Construction records the merged and current ROM versions,
 * and the current one decides whether setVigourStyle may try the system seekbar's
 * setVigourStyle(boolean) through reflection. The last style flag is kept in vigourStyle and
 * applied again after every setThumb. Most setters exist only for the custom seekbar and do
 * nothing when it is absent. Colour resource ids are resolved through this view's Resources.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.lang.reflect.Method;

import seekbar.TalkbackCallback;
import seekbar.TickSeekbar;

public class VProgressSeekbarCompat extends RelativeLayout implements TickSeekbar {
    public Context context;
    /**
     * Nothing in this class assigns it, and every method tests it for null through
     * hasVProgressSeekbar before choosing a path.
     */
    public VProgressSeekbar vProgressSeekbar;
    public float mergedRomVersion;
    /**
     * Read once at construction. setVigourStyle compares it with 13 before trying reflection.
     */
    public float currentRomVersion;
    public android.widget.SeekBar systemSeekbar;
    public boolean usePlaceHolderCodeFirst = false;
    /**
     * The last flag passed to setVigourStyle, false until the first call. setThumb applies it
     * again.
     */
    public boolean vigourStyle = false;
    public VProgressSeekbarCompat(Context context) {
        super(context);
        initContext(context);
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }
    private void initContext(Context context) {
        this.context = context;
        mergedRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        currentRomVersion = VRomVersionUtils.getCurrentRomVersion();
    }

    public int getProgress(){
        int progress = 0;
        ProgressBar seekbar;
        if(hasVProgressSeekbar()){
            seekbar = vProgressSeekbar;
        }else {
            seekbar = systemSeekbar;
        }
        // When vProgressSeekbar is null, systemSeekbar is used without a null check, so one of the
        // two must be set.
        progress = seekbar.getProgress();
        return progress;
    }

    public ProgressBar getProgressBar(){
        ProgressBar progressBar;
        if(hasVProgressSeekbar()){
            progressBar = vProgressSeekbar;
        }else {
            progressBar = systemSeekbar;
        }
        return progressBar;
    }

    public Drawable getThumb() {
        Drawable d;
        if(hasVProgressSeekbar()){
            d = vProgressSeekbar.getThumb();
        }else {
            d = systemSeekbar.getThumb();
        }
        return d;
    }

    public int getThumbOffset() {
        int offsetInt = 0;
        if(hasVProgressSeekbar()){
            offsetInt = vProgressSeekbar.getThumbOffset();
        }else {
            offsetInt = systemSeekbar.getThumbOffset();
        }
        return offsetInt;
    }

    public void setAllowRefreshColorWhenAttach(boolean allowRefresh) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setAllowRefreshColorWhenAttach(allowRefresh);
        }
    }

    public void setBroadcastComponentName(String componentName) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setBroadcastComponentName(componentName);
        }
    }

    /**
     * Like most setters below, this reaches only the custom seekbar and does nothing on the system
     * fallback.
     */
    public void setCalculateMode(int calculateMode) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setCalculateMode(calculateMode);
        }
    }

    public void setCustomAnchor(ViewGroup anchor) {
        // Defaults isUseGravity to false.
        setCustomAnchor(anchor, false);
    }

    public void setCustomAnchor(ViewGroup anchor, boolean isUseGravity) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setCustomAnchor(anchor, isUseGravity);
        }
    }

    public void setEnableBackgroundCorner(boolean enableBackgroundCorner) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setEnableBackgroundCorner(enableBackgroundCorner);
        }
    }

    public void setFollowSystemCallback(boolean followSystemCallback) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setFollowSystemTalkback(followSystemCallback);
        }

    }

    public void setFollowSystemColor(boolean followSystemColor) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setFollowSystemColor(followSystemColor);
        }
    }

    public void setOnSeekBarChangeListener(ProgressSeekBarChangeListener listener) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setOnSeekBarChangeListener(new VigourSeekbar.SeekbarChangeListener() {
                @Override
                public void onStartTrackingTouch(VigourSeekbar vigourSeekbar) {

                }

                @Override
                public void onProgressChanged(VigourSeekbar vigourSeekbar, int progress, boolean fromUser) {

                }

                @Override
                public void onStopTrackingTouch(VigourSeekbar vigourSeekbar) {

                }
            });
        }else {
            systemSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    public void setProgress(int progress) {
        // Each call is logged first. The custom path goes through setProgressByOffset with three
        // false flags rather than plain setProgress, while the system path takes the raw value.
        VLogUtils.i("VProgressSeekbarCompat"," setProgress:"+progress);
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setProgressByOffset(progress, false,false,false);
        }else {
            systemSeekbar.setProgress(progress);
        }
    }

    public void setProgressChangeImmediately(boolean isImmediately) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setProgressChangeImmediately(isImmediately);
        }
    }

    public void setProgressColor(@ColorRes int progressBackgroundColor, @ColorRes int progressColor, @ColorRes int secondaryProgressColor) {
        if(hasVProgressSeekbar()){
            // Uses the single-argument Resources.getColor, which resolves the id without a theme
            // and throws Resources.NotFoundException for an unknown id.
            vProgressSeekbar.setProgressColor(getResources().getColor(progressBackgroundColor),getResources().getColor(progressColor),getResources().getColor(secondaryProgressColor));
        }
    }

    public void setProgressColorInt(@ColorInt int progressBackgroundColor, @ColorInt int progressColor, @ColorInt int secondaryProgressColor) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setProgressColor(progressBackgroundColor,progressColor,secondaryProgressColor);
        }
    }

    public void setSeekbarTalkbackCallback(TalkbackCallback seekbarTalkbackCallback) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setTalkbackCallback(seekbarTalkbackCallback);
        }
    }

    public void setThumb(Drawable d) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setThumb(d);
        }else {
            systemSeekbar.setThumb(d);
        }
        // Runs on both paths after the thumb is replaced. With vigourStyle still false it applies
        // false, and on the system path it may also call setVigourStyle through reflection when
        // the ROM version allows.
        setVigourStyle(vigourStyle);
    }

    public void setThumbOffset(int offsetyInt) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setThumbOffset(offsetyInt);
        }else {
            systemSeekbar.setThumbOffset(offsetyInt);
        }
    }

    public void setThumbAllColor(@ColorRes int thumbColor, @ColorRes int thumbGlowColor) {
        // The two-colour overloads pass the thumb colour as both inner and outer, so
        // setThumbAllColor(a, g) becomes setThumbAllColor(a, a, g) and setThumbColor(c) becomes
        // setThumbColor(c, c).
        setThumbAllColor(thumbColor, thumbColor, thumbGlowColor);
    }

    public void setThumbAllColorInt(@ColorInt int thumbColor, @ColorInt int thumbGlowColor) {
        setThumbAllColorInt(thumbColor, thumbColor, thumbGlowColor);
    }

    public void setThumbColor(@ColorRes int thumbColor) {
        setThumbColor(thumbColor, thumbColor);
    }

    public void setThumbColorInt(@ColorInt int thumbColor) {
        setThumbColorInt(thumbColor, thumbColor);
    }

    public void setThumbAllColor(@ColorRes int thumbInnerColor, @ColorRes int thumbOuterColor, @ColorRes int thumbGlowColor) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setThumbColor(getResources().getColor(thumbInnerColor),getResources().getColor(thumbOuterColor),getResources().getColor(thumbGlowColor));
        }
    }

    public void setThumbAllColorInt(@ColorInt int thumbInnerColor, @ColorInt int thumbOuterColor, @ColorInt int thumbGlowColor) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setThumbColor(thumbInnerColor,thumbOuterColor,thumbGlowColor);
        }
    }

    public void setThumbColor(@ColorRes int thumbInnerColor, @ColorRes int thumbOuterColor) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setThumbColor(getResources().getColor(thumbInnerColor),getResources().getColor(thumbOuterColor));
        }
    }

    public void setThumbColorInt(@ColorInt int thumbInnerColor, @ColorInt int thumbOuterColor) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setThumbColor(thumbInnerColor,thumbOuterColor);
        }
    }

    /**
     * Only the custom seekbar receives tick positions; the system fallback ignores them.
     */
    @Override
    public void setTickProgress(int[] tickProgress) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setTickProgress(tickProgress);
        }
    }

    public void setToastColor(@ColorInt int customToastColor) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setToastColor(customToastColor);
        }
    }

    public void setToastLeftPadding(int leftPaddingInDp) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setToastLeftPadding(leftPaddingInDp);
        }
    }

    public void setToastListener(ProgressToastListener listener) {
        // A null listener is ignored rather than clearing one already set.
        if(listener != null && hasVProgressSeekbar()){
            vProgressSeekbar.setToastListener(listener);
        }
    }

    public void setToastRightPadding(int rightPaddingInDp) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setToastRightPadding(rightPaddingInDp);
        }
    }

    public void setToastTextColor(@ColorInt int customToastTextColor) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setToastTextColor(customToastTextColor);
        }
    }

    public void setTouchable(boolean touchable) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setTouchable(touchable);
        }
    }

    public void setMinSlidingValue(int minSlidingValue) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setMinSlidingValue(minSlidingValue);
        }
    }

    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setNeedMinSlidingValue(needMinSlidingValue);
        }
    }

    public void setUseAllCallbackForAccessibility(boolean useAllCallbackForAccessibility) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setUseAllCallbackForAccessibility(useAllCallbackForAccessibility);
        }
    }

    public void setUseDisableAlpha(boolean useDisableAlphaInt) {
        if(hasVProgressSeekbar()){
            vProgressSeekbar.setUseDisableAlpha(useDisableAlphaInt);
        }
    }

    @Override
    public void setVigourStyle(boolean isVigourStyle) {
        // Stored before any path runs, so the flag is kept even when no seekbar accepts it.
        vigourStyle = isVigourStyle;
        if(hasVProgressSeekbar()){
            // setupVigourTheme runs before the flag is passed on every call, including calls made
            // from setThumb.
            vProgressSeekbar.setupVigourTheme();
            vProgressSeekbar.setVigourStyle(isVigourStyle);
        }else {
            // Below 13 the system seekbar is left unchanged. At 13 or above, a missing or failing
            // setVigourStyle(boolean) is caught and ignored.
            if(currentRomVersion >= 13){
                //  boolean setVigourStyle
                try {
                    Method getCurrentTickLevelMethod = systemSeekbar.getClass().getMethod("setVigourStyle", boolean.class);
                    getCurrentTickLevelMethod.invoke(systemSeekbar, isVigourStyle);
                } catch (Exception e) {

                }
            }
        }
    }

    private boolean hasVProgressSeekbar() {
        return vProgressSeekbar != null;
    }
    public interface ProgressSeekBarChangeListener {
    }


    public interface ProgressToastListener{
    }

}
