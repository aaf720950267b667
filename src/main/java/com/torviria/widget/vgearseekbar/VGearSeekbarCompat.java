/*
 * Wraps one of three seekbars behind the TickSeekbar interface and forwards each call to the
 * active one. That is mVAbsSeekbarNewStyle when useNewStyle is true, mVGearSeekbar when it is
 * false, and systemSeekbar when neither custom field is set, as hasSeekbarDelegate decides on
 * every call. Nothing here assigns the delegate fields, so they and useNewStyle must be set before
 * other methods run, and useNewStyle must point at a non-null delegate. Tick calls reach
 * systemSeekbar through reflection, and any failure there is swallowed. Several setters act only
 * on the new-style delegate and do nothing otherwise.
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
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.lang.reflect.Method;
import java.util.List;

import seekbar.CustomLogicListener;
import seekbar.TalkbackCallback;
import seekbar.TickSeekbar;

public class VGearSeekbarCompat extends RelativeLayout implements TickSeekbar {
    public Context context;
    public VGearSeekbar mVGearSeekbar;
    public VAbsSeekbarNewStyle mVAbsSeekbarNewStyle;
    public float romVersion;
    /**
     * Chooses between the two custom delegates. It has no effect when both are null, because each
     * method checks hasSeekbarDelegate first.
     */
    public boolean useNewStyle = false;
    /**
     * The fallback, used only when both custom delegates are null. Paths that do not use
     * reflection dereference it directly, so it must be non-null in that case.
     */
    public android.widget.SeekBar systemSeekbar;
    public boolean usePlaceHolderCodeFirst = false;

    public VGearSeekbarCompat(Context context) {
        super(context);
        initContext(context);
    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    public final void initContext(Context context) {
        this.context = context;
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
    }


    @Override
    public void setCurrentTickLevel(int level) {
        // The old-style delegate takes a key-repeat flag. This overload passes false, while the
        // two-argument overload passes the caller's value.
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setCurrentTickLevel(level);
            }else {
                mVGearSeekbar.setCurrentTickLevel(level,false);
            }
        }else {
            // int level
            try {
                // getMethod finds only public methods of the runtime class or its supertypes. If
                // systemSeekbar lacks setCurrentTickLevel(int), is null, or the invoked method
                // throws, the exception is caught and the call does nothing.
                Method getCurrentTickLevelMethod = systemSeekbar.getClass().getMethod("setCurrentTickLevel",int.class);
                getCurrentTickLevelMethod.invoke(systemSeekbar,level);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setCurrentTickLevel(int level, boolean isFormKeyRepeat) {
        // This overload follows useNewStyle like the others. The new-style and system paths drop
        // isFormKeyRepeat.
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setCurrentTickLevel(level);
            }else {
                mVGearSeekbar.setCurrentTickLevel(level,isFormKeyRepeat);
            }
        }else {
            // int level
            try {
                Method getCurrentTickLevelMethod = systemSeekbar.getClass().getMethod("setCurrentTickLevel",int.class);
                getCurrentTickLevelMethod.invoke(systemSeekbar,level);
            } catch (Exception e) {

            }
        }

    }

    @Override
    public int getCurrentTickLevel() {
        // Stays 0 when the reflective lookup or invoke fails, so a system seekbar without tick
        // support also reports level 0.
        int currentLevel = 0;
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                currentLevel = mVAbsSeekbarNewStyle.getCurrentTickLevel();
            }else {
                currentLevel = mVGearSeekbar.getCurrentTickLevel();
            }
        }else {
            try {
                Method getCurrentTickLevelMethod = systemSeekbar.getClass().getMethod("getCurrentTickLevel");
                // invoke returns an Object, and the cast unboxes it to int. A null or non-Integer
                // result throws inside the try and leaves 0.
                currentLevel = (int) getCurrentTickLevelMethod.invoke(systemSeekbar,new Object[]{});
            } catch (Exception e) {

            }
        }
        return currentLevel;
    }

    public int getProgress(){
        int progress = 0;
        ProgressBar seekbar;
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                seekbar = mVAbsSeekbarNewStyle;
            }else {
                seekbar = mVGearSeekbar;
            }
        }else {
            seekbar = systemSeekbar;
        }
        // Unlike the reflective paths, this dereferences the chosen seekbar with no guard. A null
        // active seekbar therefore throws NullPointerException here.
        progress = seekbar.getProgress();
        return progress;
    }

    /**
     * Returns the same seekbar that getProgress reads, so callers can use ProgressBar methods this
     * wrapper does not forward. The result is null when no seekbar field is set.
     */
    public ProgressBar getProgressBar(){
        ProgressBar progressBar;
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                progressBar = mVAbsSeekbarNewStyle;
            }else {
                progressBar = mVGearSeekbar;
            }
        }else {
            progressBar = systemSeekbar;
        }
        return progressBar;
    }

    public Drawable getThumb() {
        Drawable d;
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                d = mVAbsSeekbarNewStyle.getThumb();
            }else {
                d = mVGearSeekbar.getThumb();
            }
        }else {
            d = systemSeekbar.getThumb();
        }
        return d;
    }

    public int getThumbOffset() {
        int offsetInt = 0;
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                offsetInt = mVAbsSeekbarNewStyle.getThumbOffset();
            }else {
                offsetInt = mVGearSeekbar.getThumbOffset();
            }
        }else {
            offsetInt = systemSeekbar.getThumbOffset();
        }
        return offsetInt;
    }

    /**
     * New-style-only setters do nothing on the gear or system seekbar. Besides this one they
     * include setCustomAnchor, setEnableStick, setProgressChangeImmediately, both setProgressColor
     * forms and the toast setters.
     */
    public void setAllowRefreshColorWhenAttach(boolean allowRefresh) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setAllowRefreshColorWhenAttach(allowRefresh);
        }
    }

    /**
     * The reverse case: only the gear delegate receives an animation distance. The extra null
     * check stops a wrapper that holds only the new-style delegate, with useNewStyle false, from
     * throwing.
     */
    public void setAnimDistance(int distance) {
        if(hasSeekbarDelegate() && !useNewStyle){
            if(mVGearSeekbar != null){
                mVGearSeekbar.setAnimDistance(distance);
            }
        }
    }

    /**
     * Has no system fallback, so the call does nothing when no custom delegate is set.
     */
    public void setBroadcastComponentName(String componentName) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setBroadcastComponentName(componentName);
            }else {
                mVGearSeekbar.setBroadcastComponentName(componentName);
            }
        }
    }

    public void setCustomAnchor(ViewGroup anchor) {
        // Defaults isUseGravity to false.
        setCustomAnchor(anchor, false);
    }

    public void setCustomAnchor(ViewGroup anchor, boolean isUseGravity) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setCustomAnchor(anchor,isUseGravity);
        }
    }

    public void setCustomLogicListener(CustomLogicListener listener) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setCustomLogicListener(listener);
            }else {
                mVGearSeekbar.setCustomLogicListener(listener);
            }
        }
    }

    public void setEnableStick(boolean enableStick) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setEnableStick(enableStick);
        }
    }

    /**
     * The null check covers a wrapper where only mVAbsSeekbarNewStyle is set but useNewStyle is
     * false. hasSeekbarDelegate is then true, so without the check the call would dereference a
     * null mVGearSeekbar; instead it logs and returns.
     */
    public void setFollowSystemCallback(boolean followSystemCallback) {
        if(hasSeekbarDelegate()){
            VAbsSeekbar vAbsSeekbar;
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setFollowSystemTalkback(followSystemCallback);
            }else {
                vAbsSeekbar = mVGearSeekbar;
                if (vAbsSeekbar == null) {
                    VLogUtils.d("VGearSeekbarCompat", "setFollowSystemCallback mVGearSeekbar is null");
                    return;
                }
                vAbsSeekbar.setFollowSystemTalkback(followSystemCallback);
            }
        }

    }

    public void setFollowSystemColor(boolean followSystemColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setFollowSystemColor(followSystemColor);
            }else {
                mVGearSeekbar.setFollowSystemColor(followSystemColor);
            }
        }
    }

    public void setOnSeekBarChangeListener(GearSeekBarChangeListener listener) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setOnSeekBarChangeListener(new VAbsSeekbarNewStyle.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(VAbsSeekbarNewStyle vigourSeekbar, int progress, boolean isFromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(VAbsSeekbarNewStyle vigourSeekbar) {

                    }

                    @Override
                    public void onStopTrackingTouch(VAbsSeekbarNewStyle vigourSeekbar) {

                    }

                });
            }else {
                mVGearSeekbar.setOnSeekBarChangeListener(new VAbsSeekbar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(VAbsSeekbar vigourSeekbar, int progress, boolean isFromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(VAbsSeekbar vigourSeekbar) {

                    }

                    @Override
                    public void onStopTrackingTouch(VAbsSeekbar vigourSeekbar) {

                    }
                });
            }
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

    /**
     * All three paths pass the value unchanged. Like the other unguarded forwarders, this throws
     * if useNewStyle selects a null delegate.
     */
    public void setProgress(int progress) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setProgress(progress);
            }else {
                mVGearSeekbar.setProgress(progress);
            }
        }else {
            systemSeekbar.setProgress(progress);
        }
    }

    public void setProgressChangeImmediately(boolean isImmediately) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setProgressChangeImmediately(isImmediately);
        }
    }

    public void setProgressColor(@ColorRes int progressBackgroundColor, @ColorRes int progressColor, @ColorRes int secondaryProgressColor) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setProgressColor(VResUtils.getColor(context,progressBackgroundColor),VResUtils.getColor(context,progressColor),VResUtils.getColor(context,secondaryProgressColor));
        }
    }

    public void setProgressColorInt(@ColorInt int progressBackgroundColor, @ColorInt int progressColor, @ColorInt int secondaryProgressColor) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setProgressColor(progressBackgroundColor,progressColor,secondaryProgressColor);
        }
    }

    public void setSeekbarTalkbackCallback(TalkbackCallback seekbarTalkbackCallback) {
        if(hasSeekbarDelegate()){
            VAbsSeekbar vAbsSeekbar;
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setSeekBarTalkCallback(seekbarTalkbackCallback);
            }else {
                vAbsSeekbar = mVGearSeekbar;
                if (vAbsSeekbar == null) {
                    VLogUtils.d("VGearSeekbarCompat", "setSeekbarTalkbackCallback mVGearSeekbar is null");
                    return;
                }
                vAbsSeekbar.setSeekBarTalkCallback(seekbarTalkbackCallback);
            }
        }
    }

    public void setThumb(Drawable d) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumb(d);
            }else {
                mVGearSeekbar.setThumb(d);
            }
        }else {
            systemSeekbar.setThumb(d);
        }
    }

    public void setThumbOffset(int offsetyInt) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbOffset(offsetyInt);
            }else {
                mVGearSeekbar.setThumbOffset(offsetyInt);
            }
        }else {
            systemSeekbar.setThumbOffset(offsetyInt);
        }
    }

    /**
     * The new-style thumb takes inner, outer and glow colours, so the single thumb colour fills
     * both inner and outer. The gear thumb takes thumb and glow. For example, red thumb with blue
     * glow becomes (red, red, blue) or (red, blue). With no custom delegate nothing happens.
     */
    public void setThumbAllColor(@ColorRes int thumbColor, @ColorRes int thumbGlowColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbColor(VResUtils.getColor(context,thumbColor),VResUtils.getColor(context,thumbColor),VResUtils.getColor(context,thumbGlowColor));
            }else {
                mVGearSeekbar.setThumbColor(VResUtils.getColor(context,thumbColor),VResUtils.getColor(context,thumbGlowColor));
            }
        }
    }

    public void setThumbAllColorInt(@ColorInt int thumbColor, @ColorInt int thumbGlowColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbColor(thumbColor,thumbColor,thumbGlowColor);
            }else {
                mVGearSeekbar.setThumbColor(thumbColor,thumbGlowColor);
            }
        }
    }

    /**
     * The gear thumb has no outer colour, so thumbOuterColor is resolved only on the new-style
     * path and is dropped on the gear path.
     */
    public void setThumbAllColor(@ColorRes int thumbInnerColor, @ColorRes int thumbOuterColor, @ColorRes int thumbGlowColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbColor(VResUtils.getColor(context,thumbInnerColor),VResUtils.getColor(context,thumbOuterColor),VResUtils.getColor(context,thumbGlowColor));
            }else {
                mVGearSeekbar.setThumbColor(VResUtils.getColor(context,thumbInnerColor),VResUtils.getColor(context,thumbGlowColor));
            }
        }
    }

    public void setThumbAllColorInt(@ColorInt int thumbInnerColor, @ColorInt int thumbOuterColor, @ColorInt int thumbGlowColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbColor(thumbInnerColor,thumbOuterColor,thumbGlowColor);
            }else {
                mVGearSeekbar.setThumbColor(thumbInnerColor,thumbGlowColor);
            }
        }
    }

    /**
     * One colour: the new-style delegate gets it as both inner and outer, and the gear delegate
     * gets the one-argument form.
     */
    public void setThumbColor(@ColorRes int thumbColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbColor(VResUtils.getColor(context,thumbColor),VResUtils.getColor(context,thumbColor));
            }else {
                mVGearSeekbar.setThumbColor(VResUtils.getColor(context,thumbColor));
            }
        }
    }

    public void setThumbColorInt(@ColorInt int thumbColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbColor(thumbColor,thumbColor);
            }else {
                mVGearSeekbar.setThumbColor(thumbColor);
            }
        }
    }

    /**
     * The gear path uses only thumbInnerColor.
     */
    public void setThumbColor(@ColorRes int thumbInnerColor, @ColorRes int thumbOuterColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbColor(VResUtils.getColor(context,thumbInnerColor),VResUtils.getColor(context,thumbOuterColor));
            }else {
                mVGearSeekbar.setThumbColor(VResUtils.getColor(context,thumbInnerColor));
            }
        }
    }

    public void setThumbColorInt(@ColorInt int thumbInnerColor, @ColorInt int thumbOuterColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setThumbColor(thumbInnerColor,thumbOuterColor);
            }else {
                mVGearSeekbar.setThumbColor(thumbInnerColor);
            }
        }
    }

    /**
     * The reflective fallback asks for setTickContentDes(List). getMethod matches parameter types
     * exactly, so a method declared with ArrayList would not be found.
     */
    @Override
    public void setTickContentDes(List<String> tickContentDesList) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setTickContentDes(tickContentDesList);
            }else {
                mVGearSeekbar.setTickContentDes(tickContentDesList);
            }
        }else {
            // List<String>类型tickList
            try {
                Method getCurrentTickLevelMethod = systemSeekbar.getClass().getMethod("setTickContentDes",List.class);
                getCurrentTickLevelMethod.invoke(systemSeekbar,tickContentDesList);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setTickCount(int tickCount) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setTickCount(tickCount);
            }else {
                mVGearSeekbar.setTickCount(tickCount);
            }
        }else {
            // int tickCount
            try {
                // Failures are swallowed as in the tick-level calls, so a missing method leaves
                // the system seekbar without ticks and raises no error.
                Method getCurrentTickLevelMethod = systemSeekbar.getClass().getMethod("setTickCount",int.class);
                getCurrentTickLevelMethod.invoke(systemSeekbar,tickCount);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setTickMark(Drawable tickMark) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setTickMark(tickMark);
            }else {
                mVGearSeekbar.setTickMark(tickMark);
            }
        }else {
            // Unlike the other tick calls, this calls SeekBar.setTickMark directly, a public
            // framework method available from API 24.
            systemSeekbar.setTickMark(tickMark);
        }
    }

    /**
     * Has no system path, so tick-mark colours reach only the custom delegates.
     */
    @Override
    public void setTickMarkColor(int tickMarkColor) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setTickMarkColor(tickMarkColor);
            }else {
                mVGearSeekbar.setTickMarkColor(tickMarkColor);
            }
        }
    }

    @Override
    public void setTickMarkColor(int tickMarkColor, int tickMarkColorSelf) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setTickMarkColor(tickMarkColor,tickMarkColorSelf);
            }else {
                mVGearSeekbar.setTickMarkColor(tickMarkColor,tickMarkColorSelf);
            }
        }
    }

    public void setToastColor(@ColorInt int customToastColor) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setToastColor(customToastColor);
        }
    }

    public void setToastLeftPadding(int leftPaddingInDp) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setToastLeftPadding(leftPaddingInDp);
        }
    }

    public void setToastListener(GearToastListener listener) {
        // A null listener is ignored rather than clearing a listener already set.
        if(listener != null && hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setToastListener(listener);
        }
    }

    public void setToastRightPadding(int rightPaddingInDp) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setToastRightPadding(rightPaddingInDp);
        }
    }

    public void setToastTextColor(@ColorInt int customToastTextColor) {
        if(hasSeekbarDelegate() && useNewStyle){
            mVAbsSeekbarNewStyle.setToastTextColor(customToastTextColor);
        }
    }

    public void setTouchable(boolean touchable) {
        if(hasSeekbarDelegate()){
            if(useNewStyle){
                mVAbsSeekbarNewStyle.setTouchable(touchable);
            }else {
                mVGearSeekbar.setTouchable(touchable);
            }
        }
    }

    /**
     * True when either custom delegate is set, whatever useNewStyle says. Every forwarding method
     * checks this first and only then picks a delegate by useNewStyle.
     */
    public final boolean hasSeekbarDelegate() {
        return mVGearSeekbar != null || mVAbsSeekbarNewStyle != null;
    }
    public interface GearSeekBarChangeListener {
    }


    public interface GearToastListener{
    }

}
