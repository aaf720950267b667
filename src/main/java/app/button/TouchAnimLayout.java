/*
 * Drives press-and-release feedback on a host ViewGroup that it holds but does not own. The
 * constructor reads styled attributes, and the host forwards touch events to onTouchEvent: a down
 * event builds and starts a down AnimatorSet, while up, cancel or outside events build an up set
 * that returns from the values the down set recorded back to rest. Bits of animType choose the
 * effects (1 scale, 2 color, 4 alpha, 8 stroke). The down listeners write currentColor,
 * currentStrokeWidth and startScaleX/Y/startAlpha, and createUpAnimator reads them, so the two
 * sets share that state. The host must call drawStroke from its own draw pass for the stroke to
 * appear.
 */
package app.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.button.R;

/**
 * @Description : 手指按下动画过渡
 */
@Deprecated
public class TouchAnimLayout {
    /**控件*/
    public ViewGroup group;
    /**缩放比例 x*/
    public float scaleX = 0.95f;
    /**缩放比例 y*/
    public float scaleY = 0.95f;
    /**透明比例 */
    public float alphaEnd = 0.3f;
    /**按下动画时长 */
    public int durationDown;
    /**抬起动画时长 */
    public int durationUp;
    /**按下动画插值器 */
    public Interpolator interpolatorDown;
    /**抬起动画插值器 */
    public Interpolator interpolatorUp;
    /**是否启用动画 */
    public boolean enableAnim;
    /**按下时渐变的目标颜色*/
    public int shadowColorEnd;
    /**颜色渐变的起始色 #B2B2B2*/
    public static final int grayColor;
    /**
     * Stays 0 until a color listener runs, so an up set with the color bit that is built before
     * any down set animates from 0 (fully transparent).
     */
    public int currentColor;//当前颜色值
    /**
     * These three stay 0 until a down scale or alpha listener runs, and the up set animates from
     * whatever they hold.
     */
    public float startScaleX;//按下时的缩放比例 X
    public float startScaleY;//按下时的缩放比例 Y
    public float startAlpha;//按下时的透明度

    public Paint paint;
    public boolean strokeEnable = false;//是否启用描边
    public boolean strokeAnimEnable = false;//描边动画是否启用
    public int strokeColor = 0xff579cf8;//描边颜色
    /**
     * Starting stroke width in pixels; the down set narrows the stroke from this width toward
     * strokeEndWidth.
     */
    public int strokeWidth = VPixelUtils.dp2Px(3f);
    public int  strokeEndWidth = VPixelUtils.dp2Px(2f);//描边结束宽度
    /**
     * drawStroke uses this value for both corner radii, and the constructor never assigns it.
     */
    public int cornerRadius = 0;//描边圆角
    public float currentStrokeWidth;
    public boolean filletEnable = false;
    public int cornerFillet = 0;//描边圆角
    /**
     * 动画类型
     */
    public int animType = 0;
    public AnimatorSet upAnimator;
    public AnimatorSet downAnimator;
    /**
     * Elapsed milliseconds of the down set at release, reused as the release duration so that
     * release takes as long as the press animation ran.
     */
    public long lastPlayTime;


    // 获取当前颜色
    public static int getCurrentColor(TouchAnimLayout touchAnimLayout) {
        return touchAnimLayout.currentColor;
    }

    // 设置当前颜色
    public static int setCurrentColor(TouchAnimLayout touchAnimLayout, int currentColor) {
        touchAnimLayout.currentColor = currentColor;
        return currentColor;
    }

    // 设置当前描边宽度
    public static float setCurrentStrokeWidth(TouchAnimLayout touchAnimLayout, float currentColor) {
        touchAnimLayout.currentStrokeWidth = currentColor;
        return currentColor;
    }

    // 设置X轴缩放
    public static float setStartScaleX(TouchAnimLayout touchAnimLayout, float startScaleX) {
        touchAnimLayout.startScaleX = startScaleX;
        return startScaleX;
    }

    // 设置Y轴缩放
    public static float setStartScaleY(TouchAnimLayout touchAnimLayout, float startScaleY) {
        touchAnimLayout.startScaleY = startScaleY;
        return startScaleY;
    }

    // 设置透明度缩放
    public static float setStartAlpha(TouchAnimLayout touchAnimLayout, float startAlpha) {
        touchAnimLayout.startAlpha = startAlpha;
        return startAlpha;
    }


    //初始化
    public TouchAnimLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,ViewGroup group){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        durationDown = ta.getInteger(R.styleable.AnimLayout_durationDown, 200);
        durationUp = ta.getInteger(R.styleable.AnimLayout_durationUp, 200);
        this.group = group;
        // The cast requires the interpolator resource to be a path interpolator; any other type
        // throws ClassCastException at construction.
        interpolatorDown = (PathInterpolator) AnimationUtils.loadInterpolator(context, ta.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0));
        interpolatorUp = (PathInterpolator) AnimationUtils.loadInterpolator(context, ta.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0));
        scaleX = ta.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        scaleY = ta.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        enableAnim = ta.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        alphaEnd = ta.getFloat(R.styleable.AnimLayout_alpahEnd, alphaEnd);
        // The default equals grayColor, so without this attribute the color animation runs from
        // #B2B2B2 to #B2B2B2 and the tint does not change.
        shadowColorEnd = ta.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        animType=ta.getInt(R.styleable.AnimLayout_animType,animType);
        strokeWidth=ta.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth,strokeWidth);
        strokeEndWidth=ta.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth,strokeEndWidth);
        strokeEnable=ta.getBoolean(R.styleable.AnimLayout_strokeEnable,strokeEnable);
        strokeAnimEnable=ta.getBoolean(R.styleable.AnimLayout_strokeAnimEnable,strokeAnimEnable);
        // Must run after strokeWidth is read, so that drawing before any animation uses the
        // configured width rather than the field default.
        currentStrokeWidth=strokeWidth;
        filletEnable=ta.getBoolean(R.styleable.AnimLayout_filletEnable,filletEnable);
        cornerFillet=ta.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet,cornerFillet);
        strokeColor=ta.getColor(R.styleable.AnimLayout_strokeColor,strokeColor);
        ta.recycle();
    }


    static {
        grayColor = Color.parseColor("#B2B2B2");
    }

    /**
     * 创建按下动画
     * 动画类型位：1 缩放，2 颜色，4 透明度，8 描边
     */
    public AnimatorSet createDownAnimator(){
        // All five animators are always built, but only the ones whose bit is set are added to the
        // set; a listener on an animator that was not added never fires.
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator colorAnimator = ValueAnimator.ofArgb(grayColor, shadowColorEnd);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(strokeWidth, strokeEndWidth);
        // The scale and alpha animators write the group's properties themselves; their listeners
        // below only record the values for the later release. They always start from 1f, not from
        // the view's current value.
        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(group, "scaleX", 1f, scaleX);
        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(group, "scaleY", 1f, scaleY);
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(group, "alpha", 1f, alphaEnd);
        // Example: animType 5 (binary 0101) adds scale and alpha but leaves out color and stroke.
        if ((animType&1)!=0)
        {
            animatorSet.playTogether(scaleXAnimator);
            animatorSet.playTogether(scaleYAnimator);
        }
        if ((animType&4)!=0)
        {
            animatorSet.playTogether(alphaAnimator);
        }

        if ((animType&2)!=0)
        {
            animatorSet.playTogether(colorAnimator);
        }
        // The stroke needs bit 8 and both strokeEnable and strokeAnimEnable; otherwise the width
        // stays at currentStrokeWidth.
        if ((animType&8)!=0&&strokeEnable&&strokeAnimEnable)
        {
            animatorSet.playTogether(strokeAnimator);
        }
        // A duration set on the AnimatorSet overrides the duration of every child animator.
        animatorSet.setDuration(durationDown);
        animatorSet.setInterpolator(interpolatorDown);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newColor = (int) animation.getAnimatedValue();
                setCurrentColor(TouchAnimLayout.this,newColor);
                // The value is stored first and then applied as the background tint, so
                // currentColor always holds the last tint that was shown.
                applyBackgroundTint(getCurrentColor(TouchAnimLayout.this));
            }
        });
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newWidth = (float) animation.getAnimatedValue();
                setCurrentStrokeWidth(TouchAnimLayout.this,newWidth);
                // The width is only stored here; invalidate makes the host redraw, and its draw
                // pass then calls drawStroke with the new width.
                TouchAnimLayout.this.group.invalidate();
            }
        });
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setStartScaleX(TouchAnimLayout.this,(float) animation.getAnimatedValue());
            }
        });
        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setStartScaleY(TouchAnimLayout.this,(float) animation.getAnimatedValue());
            }
        });
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setStartAlpha(TouchAnimLayout.this,(float) animation.getAnimatedValue());

            }
        });

        return  animatorSet;
    }
    /**
     * 创建抬起动画
     */
    public AnimatorSet createUpAnimator(){
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts from the recorded values, so a release partway through a press reverses from
        // where the press stopped instead of jumping to the fully pressed state.
        ValueAnimator colorAnimator = ValueAnimator.ofArgb(currentColor, grayColor);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(currentStrokeWidth, strokeWidth);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(group, "scaleX", startScaleX, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(group, "scaleY", startScaleY, 1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(group, "alpha", startAlpha, 1f);
        if ((animType&1)!=0)
        {
            animatorSet.playTogether(scaleXAnimator);
            animatorSet.playTogether(scaleYAnimator);
        }
        if ((animType&4)!=0)
        {
            animatorSet.playTogether(alphaAnimator);
        }
        if ((animType&2)!=0)
        {
            animatorSet.playTogether(colorAnimator);
        }
        if ((animType&8)!=0&&strokeEnable&&strokeAnimEnable)
        {
            animatorSet.playTogether(strokeAnimator);
        }
        // Example: a release 80 ms into a 200 ms press gets an 80 ms up set; with no down set,
        // lastPlayTime is 0 and the set falls back to durationUp.
        if(lastPlayTime>0){
            animatorSet.setDuration(lastPlayTime);
        }else{
            animatorSet.setDuration(durationUp);
        }
        animatorSet.setInterpolator(interpolatorUp);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newColor = (int) animation.getAnimatedValue();
                setCurrentColor(TouchAnimLayout.this,newColor);
                applyBackgroundTint(getCurrentColor(TouchAnimLayout.this));
            }
        });
        // Only the color and stroke animators get listeners here; the up scale and alpha animators
        // do not update startScaleX/Y or startAlpha.
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newWidth = (float) animation.getAnimatedValue();
                setCurrentStrokeWidth(TouchAnimLayout.this,newWidth);
                TouchAnimLayout.this.group.invalidate();
            }
        });

        return  animatorSet;
    }

    public void onTouchEvent(MotionEvent event){
        // Runs only when the view is enabled, enableAnim is on and at least one of the four low
        // bits is set; move events are ignored, and the event is never consumed here.
        if(group.isEnabled() && enableAnim && (animType&0xf)!=0){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startDownAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startUpAnimation();
                    break;
            }
        }
    }

    /**
     * 开始执行按下动画
     */
    public final void startDownAnimation(){
        // Cancelling first stops a running up set from writing the same properties at the same
        // time as the new down set.
        cancelAnimators();
        downAnimator = createDownAnimator();
        if(downAnimator != null){
            downAnimator.start();
        }
    }
    /**
     * 开始执行抬起动画
     */
    public final void startUpAnimation(){
        if(downAnimator != null) {
            // The play time is read before cancelAnimators; downAnimator is never cleared, so a
            // later release without a new press reads the old set's play time.
            lastPlayTime=downAnimator.getCurrentPlayTime();
        }else{
            lastPlayTime=0;

        }
        cancelAnimators();
        upAnimator = createUpAnimator();
        if(upAnimator != null){
            upAnimator.start();
        }
    }

    public void drawStroke(Canvas canvas) {
        if(strokeEnable) {
            // The paint is created on first use and then reused, and it is reconfigured on each
            // call.
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            paint.setStyle(Paint.Style.STROKE);
            // When the view is disabled, the stroke color keeps its RGB and its alpha is scaled to
            // 30%.
            paint.setColor(group.isEnabled() ? strokeColor : adjustAlpha(strokeColor, 0.3f));
            paint.setStrokeWidth(currentStrokeWidth);
            // The inset uses the configured strokeWidth with integer division (9 px gives 4), not
            // currentStrokeWidth, so the rectangle stays fixed while the drawn width changes.
            float left = strokeWidth / 2;
            float top = strokeWidth / 2;
            float right = group.getWidth() - strokeWidth / 2;
            float bottom = group.getHeight() - strokeWidth / 2;
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint);
        }
    }

    public final int adjustAlpha(int color, float factor) {
        // Example: 0xff579cf8 with factor 0.3 gives alpha (int)76.5 = 76 (0x4C), so the result is
        // 0x4C579CF8.
        int alpha = (int) (Color.alpha(color) * factor);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public final void cancelAnimators() {
        // Only running sets are cancelled; a finished set is left as it is.
        if (downAnimator != null && downAnimator.isRunning()) {
            downAnimator.cancel();
        }
        if (upAnimator != null && upAnimator.isRunning()) {
            upAnimator.cancel();
        }
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setAnimType(int animType) {
        // Takes effect only when the next animator set is created; a set that is already running
        // keeps the bits it was built with.
        this.animType = animType;
    }

    public void applyBackgroundTint(int color) {
        // MULTIPLY tinting multiplies the background drawable by the color, so gray darkens it;
        // the view needs a background drawable for the tint to show.
        group.setBackgroundTintList(ColorStateList.valueOf(color));
        group.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }
}
