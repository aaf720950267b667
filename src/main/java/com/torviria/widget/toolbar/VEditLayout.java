/*
 * Builds and lays out the edit-mode bar of a VToolbar: a centred title TextView between a start
 * button and an end button, both VEditLayoutButton. The constructor runs its setup steps in a
 * fixed order: dimensions, then the title color from styled attributes, then the three children,
 * and the layout starts out GONE. onLayout measures the two buttons, pins them to the start and
 * end edges (swapped in RTL), then measures the title and centres it in the width left over. Title
 * text, color and alpha changes are reported back through the toolbar's title callback. The
 * system-color callbacks recolor the title, and updateAccessibility decides whether TalkBack
 * focuses the whole layout or the title alone.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * Passes itself to ViewModeHelper.refreshSystemColor, so the color callbacks at the end of the
 * class are where the title color is decided.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditLayout extends ViewGroup
implements VThemeIconUtils.ISystemColorRom14{

    public final Context context;
    /**
     * While null, updateEllipsize picks MIDDLE or END from the title text; a value set through
     * setCenterTitleEllpsizedCustom replaces that choice.
     */
    public TextUtils.TruncateAt centerTitleEllipsize;//省略模式
    public TextView centerTitle;//中间标题
    public VEditLayoutButton leftButton;
    public VEditLayoutButton rightButton;
    public int editTitleVerOffset;//标题的垂直偏移
    public int editButtonVerOffset;//左右按钮的垂直偏移
    /**
     * Holds a color resource id, not a color value; loadTitleColor sets it and every recolor
     * resolves it with VResUtils.getColor.
     */
    public int centerTitleColor = 0;
    public final boolean isDebug = false;
    /**
     * 二级标题的横线
     */
    public boolean horLineVisible;//色值横向线可见
    public int horLineColor;
    public int horLineAlpha;//透明度
    /**
     * The alpha taken from applyHorLineColor; setSecondTitleHorLineAlpha always scales this base,
     * so repeated calls do not compound.
     */
    public int horLineBaseAlpha;//用于透明度计算时
    public int horLineHeight;//横线高度
    public Paint linePaint;//横线
    public final VToolbar toolbar;

    /**
     * Only the night bits of the configuration are kept, so onConfigurationChanged reacts to a
     * day/night switch and not to other uiMode changes.
     */
    public int uiMode;
    /**
     * Copied from the toolbar once at construction and passed on when the title color identifier
     * is resolved.
     */
    public boolean nightMode = false;

    public void setLeftButtonTextColor(int color) {
        // Wraps the single color in a state list and marks it as not dynamic.
        setLeftButtonTextColor(VViewUtils.generateStateListColorsByColor(color),false);
    }

    public void setRightButtonTextColor(int color) {
        setRightButtonTextColor(VViewUtils.generateStateListColorsByColor(color),false);
    }


    public void setLeftButtonTextColor(ColorStateList colors, boolean dynamicColor) {
        leftButton.setButtonTextColor(colors, dynamicColor);
    }

    public void setRightButtonTextColor(ColorStateList colors, boolean dynamicColor) {
        rightButton.setButtonTextColor(colors, dynamicColor);
    }

    /**
     * The order is needed: toolbar must be set and loadTitleColor must have filled
     * centerTitleColor before addChildViews, which reads both; widget must be non-null because
     * isNightModeEnabled is called on it.
     */
    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar widget) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        nightMode = widget.isNightModeEnabled();
        this.toolbar = widget;
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initDimensions();
        initFromAttributes(attrs);
        addChildViews();
    }

    public static void applyTitleWeight(TextView centerTitle) {
        // The weight is applied at most once per TextView, with a view tag as the done flag, and
        // only while the view is visible; a hidden title gets it on a later call that finds it
        // visible.
        if(VViewUtils.isVisibility(centerTitle) && !VStringUtils.safeUnboxBoolean(VViewUtils.getTag(centerTitle,R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0),false)){
            VViewUtils.setTag(centerTitle,R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0,true);
            VTextWeightUtils.setTextWeight75(centerTitle);
        }
    }

    public static void setViewText(TextView view, CharSequence text) {
        // Visibility is set before the text: GONE when String.valueOf(text) counts as empty for
        // VStringUtils.isEmpty, otherwise VISIBLE.
        VViewUtils.setVisibility(view,VStringUtils.isEmpty(String.valueOf(text))?View.GONE:View.VISIBLE);
        view.setText(text);
    }

    /**
     * Single path for every title recolor; it forwards the resulting color list to the toolbar's
     * title callback so the toolbar can mirror it.
     */
    private void setCenterTitleTextColorFinal(ColorStateList color) {
        centerTitle.setTextColor(color);
        toolbar.getTitleCallBack().callbackUpdateTitleColor(centerTitle.getTextColors());
    }

    public void applyHorLineColor(int color){
        horLineColor = color;
        // Resets both the current and the base alpha to the new color's alpha, e.g. 0x80FFFFFF
        // gives 128 for both.
        horLineBaseAlpha = horLineAlpha = Color.alpha(horLineColor);
    }

    public final void drawSecondTitleHorLine(Canvas canvas) {
    }

    /**
     * Children are added in the order title, left button, right button, each with WRAP_CONTENT
     * params.
     */
    public final void addChildViews() {
        int topBottomPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
        this.centerTitle = new TextView(context,null,R.attr.vToolBarEditCenterTitleStyle);
        centerTitle.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        centerTitle.setGravity(Gravity.CENTER);
        // The size is a pixel dimension whose resource RomColorResolver chooses from the toolbar.
        VViewUtils.setTextSize(centerTitle, TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(context, RomColorResolver.getEditTitleTextSizeRes(toolbar)));
        // centerTitleColor is already set here because initFromAttributes runs before this method
        // in the constructor.
        VViewUtils.setTextColor(centerTitle, VResUtils.getColor(context, centerTitleColor));
        centerTitle.setPadding(centerTitle.getPaddingLeft(), topBottomPadding, getPaddingRight(), topBottomPadding);
        centerTitle.setMaxLines(VResUtils.getInteger(context, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        updateEllipsize();
        // WRAP_CONTENT matters later: getChildMeasureSpec turns it into an AT_MOST spec, so each
        // child may be narrower than the space offered.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(centerTitle,layoutParams);
        this.leftButton = new VEditLayoutButton(context,null,R.attr.vToolBarEditButtonStyle,0, toolbar);
        leftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        leftButton.setScaleType(VEditLayoutButton.ScaleType.FIT_START_CENTER_NOSCALE);
        ViewGroup.LayoutParams leftParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(leftButton,leftParams);
        this.rightButton = new VEditLayoutButton(context,null,R.attr.vToolBarEditButtonStyle,0,toolbar);
        rightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        // The right button's loading drawable starts at one square size from resources; the
        // setRightButtonLoadingDrawable setters change it afterwards.
        rightButton.setImageDrawableWidth(VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));
        rightButton.setImageDrawableHeight(VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));
        rightButton.setScaleType(VEditLayoutButton.ScaleType.FIT_END_CENTER_NOSCALE);
        ViewGroup.LayoutParams rightParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rightButton,rightParams);
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    public CharSequence getCenterTitleViewText() {
        return centerTitle.getText();
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public CharSequence getLeftButtonText() {
        return leftButton.getText();
    }

    public int getLeftButtonViewUIMode() {
        return leftButton.getCurEditButtonViewMode();
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public CharSequence getRightButtonText() {
        return rightButton.getText();
    }

    public int getRightButtonViewUIMode() {
        return rightButton.getCurEditButtonViewMode();
    }

    public final void initFromAttributes(AttributeSet attrs) {
        // Reads whether the line is drawn and its height, and prepares an anti-aliased, dithered
        // paint for it.
        horLineVisible = VResUtils.getBoolean(context, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        horLineHeight = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        TypedArray titleViewStyle = context.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        // needUpdate is false, so no color refresh runs while the child views do not exist yet;
        // the array is recycled here because this method obtained it.
        loadTitleColor(titleViewStyle,false);
        titleViewStyle.recycle();
    }
    public final void initDimensions() {
        editTitleVerOffset = VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vtoolbar_edittitle_delta_veroffset_rom13_5);
        // Tablets get their own vertical button offset.
        editButtonVerOffset = VResUtils.getDimensionPixelSize(context,
                VDeviceUtils.isPad() ?
                        R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5 :
                        R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5);
        // Starts hidden, fills its parent, and clears setWillNotDraw so onDraw is called for this
        // ViewGroup.
        setVisibility(GONE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        setBackground(null);
    }

    /**
     * Width rule: a title that fits keeps its measured width but never less than its minimum
     * width; one that does not fit gets availableWidth. Example: availableWidth 600 and minWidth
     * 120; measured 400 gives 400, 80 gives 120, 700 gives 600.
     */
    public final void layoutCenterTitle(TextView view, int availableWidth, int left, int right,
                                   int max) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Centres vertically in the full height max, then shifts by the title offset; height 60 in
        // max 168 gives top 54 plus the offset.
        int t = (max - height) / 2;
        int minWidth = view.getMinWidth();
        // 可用宽度足够时取测量宽度，但不小于最小宽度
        int titleWidth = availableWidth;
        if (width <= availableWidth) {
            if (width < minWidth) {
                titleWidth = minWidth;
            } else {
                titleWidth = width;
            }
        }
        int verOffset = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edittitle_delta_veroffset_rom13_5);
        centerTitle.layout(left, t + verOffset, left + titleWidth, t + height + verOffset);
    }

    /**
     * Pins the view to the given left edge, centred vertically plus editButtonVerOffset, and
     * returns its width so onLayout can size the title area.
     */
    public final int layoutStartView(TextView view, int left, int right, int max) {
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        int t = (max - height) / 2;
        int verOffset = editButtonVerOffset;
        view.layout(left, t + verOffset, left + width, t + height + verOffset);
        return width;
    }
    public final int layoutEndView(TextView view, int left, int right, int max) {
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        int t = (max - height) / 2;
        int verOffset = editButtonVerOffset;
        // Mirror of layoutStartView: the view's right edge sits on the given right.
        view.layout(right - width, t + verOffset, right, t + height + verOffset);
        return width;
    }

    public void loadTitleColor(TypedArray titleViewStyle, boolean needUpdate) {
        // A null array means no caller supplied attributes, so a styled array is obtained from the
        // default title style and recycled here; an array passed in is left for the caller to
        // recycle.
        boolean isInit = titleViewStyle==null;
        if (isInit) {
            titleViewStyle = context.obtainStyledAttributes(null, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        }
        // Falls back to the library's title color resource when the style sets no textColor.
        centerTitleColor = titleViewStyle.getResourceId(R.styleable.VToolbarTitleView_android_textColor, R.color.torviria_vtoolbar_title_text_color_rom13_5);
        centerTitleColor = VGlobalThemeUtils.getGlobalIdentifier(context, centerTitleColor, nightMode,"window_Title_Color_light", "color","vivo");
        if (isInit) {
            titleViewStyle.recycle();
        }
        // Only callers that pass true trigger a full system color refresh of the toolbar and this
        // layout.
        if(needUpdate){
            ViewModeHelper.refreshSystemColor(context,toolbar,this);
        }
    }

    public final void measureButtons(int contentWidth, int contentHeight) 
    {
        // Each button is offered half of what remains after the title's minimum width;
        // contentWidth 1000 and minWidth 200 give 400 for each side.
        int widthAvailable = (contentWidth - centerTitle.getMinWidth()) / 2;
        ViewGroup.LayoutParams params;
        int widthSpec, heightSpec;
        params = leftButton.getLayoutParams();
        heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY),
                0, params.height);
        // getChildMeasureSpec subtracts the button's horizontal padding and, with WRAP_CONTENT,
        // yields AT_MOST, so a short label stays narrow.
        widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(widthAvailable, View.MeasureSpec.EXACTLY),
                leftButton.getViewPaddingLeftRight(),
                params.width);
        leftButton.measure(widthSpec, heightSpec);
        widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(widthAvailable, View.MeasureSpec.EXACTLY),
                rightButton.getViewPaddingLeftRight(),
                params.width);
        rightButton.measure(widthSpec, heightSpec);
    }
    public final void measureCenterTitle(int availableWidth, int contentWidth, int contentHeight) 
    {
        ViewGroup.LayoutParams params = centerTitle.getLayoutParams();
        // availableWidth comes from onLayout as the width minus twice the wider button, so the
        // title cannot overlap either button.
        int widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY),
                0,
                params.width);
        int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY),
                0, params.height);
        centerTitle.measure(widthSpec, heightSpec);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Colors are refreshed on each attach; turning off child clipping lets children moved by
        // the vertical offsets or translationX draw past this layout's bounds.
        RomColorResolver.refreshToolbarColors(toolbar);
        setClipChildren(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ellipsize is recomputed before colors because it depends only on the text.
        updateEllipsize();
        int currentUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Colors are refreshed here only when the toolbar follows UI mode changes and the night
        // bits really changed; storing the new mode first keeps a repeated configuration with the
        // same mode from refreshing again.
        if (toolbar.isFollowUiModeChange() && uiMode != currentUiMode) {
            uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            ViewModeHelper.refreshSystemColor(context, toolbar, this);
        }
        RomColorResolver.refreshToolbarColors(toolbar);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSecondTitleHorLine(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getWidth();
        int height = getHeight();
        int plRes = getPaddingLeft();
        int prRes = getPaddingRight();
        int ptRes = getPaddingTop();
        int pbRes = getPaddingBottom();
        right = width - prRes;
        // Content size excludes all four paddings and is what the buttons are measured against.
        int widthAvailable = width - plRes - prRes;
        int contentHeight = height - ptRes - pbRes;
        measureButtons(widthAvailable, contentHeight);
        left = plRes;
        boolean rtl = VDisplayUtils.isRtl(context);
        TextView startView, endView;
        // In RTL the right button is placed at the left edge and the left button at the right
        // edge.
        startView = rtl ? rightButton : leftButton;
        endView = rtl ? leftButton : rightButton;
        int leftWidth = layoutStartView(startView, left, right, height);
        int rightWidth = layoutEndView(endView, left, right, height);
        int maxLeftRightWidth = Math.max(leftWidth, rightWidth);
        // Doubling the wider button reserves the same space on both sides so the title stays
        // centred. Example: width 1080, buttons 200 and 150 give 680; a title measured at 500 is
        // placed from 290 to 790.
        int availableWidth = getWidth() - maxLeftRightWidth * 2;
        measureCenterTitle(availableWidth, widthAvailable, contentHeight);
        int titleWidth = centerTitle.getMeasuredWidth();
        left = (width - titleWidth) / 2;
        right = (width + titleWidth) / 2;
        layoutCenterTitle(centerTitle, availableWidth, left, right, height);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // Visibility changes of this layout or an ancestor rerun the system color refresh, so the
        // title color is reapplied when the edit bar is shown.
        super.onVisibilityChanged(changedView, visibility);
        if (toolbar != null) {
            ViewModeHelper.refreshSystemColor(context,toolbar,this);
        }
    }

    /**
     * Runs only while no custom ellipsize is set; centerTitle is null only before addChildViews.
     * Text containing a digit, such as "3 selected", gets MIDDLE so the number is more likely to
     * stay visible; other text gets END.
     */
    public final void updateEllipsize() {
        if (centerTitle != null && centerTitleEllipsize == null) {
            if (VStringUtils.hasNumber(centerTitle.getText())) {
                centerTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                centerTitle.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }
    /**
     * true: the layout takes focus, the title is taken out of accessibility, and the layout's
     * description becomes the title's TalkBack description; false reverses this and clears the
     * layout's description.
     */
    public final void updateAccessibility(boolean maybeTitle) {
        //editlayout获取焦点
        VViewUtils.setFocusable(this, maybeTitle);
        VViewUtils.setFocusable(centerTitle, !maybeTitle);
        VViewUtils.setImportantForAccessibility(centerTitle,maybeTitle ? IMPORTANT_FOR_ACCESSIBILITY_NO : IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        VViewUtils.setContentDescription(this,maybeTitle ? VViewUtils.getTalkbackContentDes(centerTitle): null);
    }

    /**
     * updateAccessibility(true) is rerun so the layout's own description is rebuilt from the title
     * after the change.
     */
    public void setCenterTitleContentDescription(String des){
        centerTitle.setContentDescription(des);
        updateAccessibility(true);
    }

    public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt custom){
        // Stored even when the title does not exist yet; null goes back to the automatic choice in
        // updateEllipsize.
        centerTitleEllipsize = custom;
        if(centerTitle == null){
            return;
        }
        if(custom == null){
            updateEllipsize();
        } else {
            centerTitle.setEllipsize(custom);
        }
    }

    public void setCenterTitleShadowLayer(float radius, float dx, float dy, int shadowColor) {
        centerTitle.setShadowLayer(radius, dx, dy, shadowColor);
    }

    public void setCenterTitleText(CharSequence text) {
        // Visibility is set before applyTitleWeight because the weight is only applied to a
        // visible title, and ellipsize is updated after setText because it reads the new text.
        VViewUtils.setVisibility(centerTitle, VStringUtils.isEmpty(String.valueOf(text))?View.GONE: View.VISIBLE);
        applyTitleWeight(centerTitle);
        centerTitle.setText( text);
        updateEllipsize();
        updateAccessibility(true);
        toolbar.getTitleCallBack().callbackUpdateCenterTitle(text);
    }

    public void setCenterTitleTextAppearance(int resid) {
        centerTitle.setTextAppearance(context, resid);
    }

    public void setCenterTitleTextColor(int color) {
        setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
    }

    public void setCenterTitleViewAplha(float alpha) {
        VViewUtils.setViewAlpha(centerTitle, alpha);
        // The new alpha is also reported through the toolbar's title callback.
        toolbar.getTitleCallBack().callbackUpdateCenterTitleViewAplha(alpha);
    }

    public void setFontScaleLevel_CenterTitle(int level) {
        // The title's font size is limited to the given scale level through VFontSizeLimitUtils.
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, centerTitle, level);
    }

    public void setFontScaleLevel_LeftButton(int level) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, leftButton, level);
    }

    public void setFontScaleLevel_RightButton(int level) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, rightButton, level);
    }

    public void setLeftButtonAlpha(float alpha) {
        leftButton.setAlpha(alpha);
    }

    public void setLeftButtonBackground(int resid) {
        leftButton.setButtonBackground(resid);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButtonContentDescription(String des){
        leftButton.setContentDescription(des);
    }

    public void setLeftButtonEnable(boolean enable){
        leftButton.setEnabled(enable);
    }

    /**
     * A negative width, height or offset leaves that setting untouched. The minimum is lowered to
     * the new size when larger, e.g. min 48px and a 40px width give min 40px, so the minimum
     * cannot keep the button wider than asked.
     */
    public void setLeftButtonStyle(int backgroundDrawableId, int widthDp, int heightDp, int leftOffsetDp) {
        leftButton.setButtonBackground(backgroundDrawableId);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setPaddingRelative(0, 0, 0, 0);
        if (widthDp > -1) {
            VViewUtils.setMinimumWidth(leftButton, Math.min(leftButton.getMinimumWidth(),VPixelUtils.dp2Px(widthDp)));
            leftButton.setWidth(VPixelUtils.dp2Px(widthDp));
        }
        if (heightDp > -1) {
            VViewUtils.setMinimumHeight(leftButton, Math.min(leftButton.getMinimumHeight(),VPixelUtils.dp2Px(heightDp)));
            leftButton.setHeight(VPixelUtils.dp2Px(heightDp));
        }
        // The layout's start padding is zeroed and the button is then moved by translationX, which
        // shifts how it draws but not its laid-out slot.
        if (leftOffsetDp > -1) {
            setPaddingRelative(0 , getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            leftButton.setTranslationX(VPixelUtils.dp2Px(leftOffsetDp));
        }
    }

    //对外
    public void setLeftButtonText(CharSequence text) {
        setViewText(leftButton, text);
    }

    //对外
    public void setLeftButtonTextAppearance(int resid) {
        leftButton.setButtonAppearance(resid);
    }

    public void setLeftButtonViewUIMode(int mode) {
        leftButton.setButtonViewUIMode(mode);
    }

    //对外
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setMaxEms(int maxems) {
        centerTitle.setMaxEms(maxems);
    }

    public void setMaxLines(int maxLines) {
        // Zero or negative values are ignored.
        if (maxLines > 0) {
            centerTitle.setMaxLines(maxLines);
        }
    }


    @Override
    public void setMyDynamicColor() {
        // Uses the dynamic neutral color from VThemeIconUtils, without checking
        // isUseDefaultTitleColor as the other color callbacks do.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10)));
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night mode goes back to the resolved centerTitleColor resource.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColor)));
    }

    public void setRightButtonAlpha(float alpha) {
        rightButton.setAlpha(alpha);
    }

    public void setRightButtonBackground(int resid) {
        rightButton.setButtonBackground(resid);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonContentDescription(String des){
        rightButton.setContentDescription(des);
    }

    public void setRightButtonEnable(boolean enable){
        rightButton.setEnabled(enable);
    }

    /**
     * Overrides the loading drawable height set in addChildViews.
     */
    public void setRightButtonLoadingDrawableHeight(int height) {
        rightButton.setImageDrawableHeight(height);
    }

    public void setRightButtonLoadingDrawableWidth(int width) {
        rightButton.setImageDrawableWidth(width);
    }
    public void setRightButtonLoadingScaleType(VEditLayoutButton.ScaleType scaleType) {
        rightButton.setScaleType(scaleType);
    }

    /**
     * Mirror of setLeftButtonStyle; the translation is negative, moving the button left by the
     * offset.
     */
    public void setRightButtonStyle(int backgroundDrawableId, int widthDp, int heightDp, int rightOffsetDp) {
        rightButton.setButtonBackground(backgroundDrawableId);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPaddingRelative(0, 0, 0, 0);
        if (widthDp > -1) {
            VViewUtils.setMinimumWidth(rightButton, Math.min(rightButton.getMinimumWidth(),VPixelUtils.dp2Px(widthDp)));
            rightButton.setWidth(VPixelUtils.dp2Px(widthDp));
        }
        if (heightDp > -1) {
            VViewUtils.setMinimumHeight(rightButton, Math.min(rightButton.getMinimumHeight(),VPixelUtils.dp2Px(heightDp)));
            rightButton.setHeight(VPixelUtils.dp2Px(heightDp));

        }
        if (rightOffsetDp > -1) {
            setPaddingRelative(getPaddingStart(), getPaddingTop(), 0, getPaddingBottom());
            rightButton.setTranslationX(-VPixelUtils.dp2Px(rightOffsetDp));

        }
    }

    public void setRightButtonText(CharSequence text) {
        setViewText(rightButton, text);
    }

    public void setRightButtonTextAppearance(int resid) {
        rightButton.setButtonAppearance(resid);
    }

    public void setRightButtonViewUIMode(int mode) {
        rightButton.setButtonViewUIMode(mode);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setSecondTitleHorLineAlpha(float alpha) {
        // Values outside 0 to 1 are ignored; inside, the base alpha is scaled, e.g. 0.5 with base
        // 128 gives 64.
        if (alpha < 0 || alpha > 1) {// 0~1之间
            return;
        }
        int newHorLineAlpha = Math.round(alpha * horLineBaseAlpha);
        // An unchanged alpha skips invalidate and the redraw.
        if (this.horLineAlpha == newHorLineAlpha) {
            return;
        }
        this.horLineAlpha = newHorLineAlpha;
        invalidate();
    }

    public void setSecondTitleHorLineColor(int color) {
        // Only the color changes here; unlike applyHorLineColor, the stored alphas are kept.
        if (horLineColor == color) {
            return;
        }
        horLineColor = color;
        invalidate();
    }

    public void setSecondTitleHorLineVisibility(boolean visibility) {
        // Redraws only when the visibility flag really changes.
        if (horLineVisible == visibility) {
            return;
        }
        horLineVisible=visibility;
        invalidate();
    }

    /**
     * Runs 200 ms later through postDelayed, so it reads visibility and text as they stand then.
     * It picks the first visible candidate with text or a TalkBack description: title, left, right
     * in edit mode, otherwise left, title, right. When the title wins, the whole layout is the
     * focus target.
     */
    public void setTalkbackAutoFoucusDefaultView(boolean isEdit) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                View currentView = null;
                if (isEdit) {//先二标再左右
                    if(VViewUtils.isVisibility(centerTitle)  && !VStringUtils.isEmpty("" +(centerTitle.getText()))){
                        currentView = VEditLayout.this;
                    } else if(VViewUtils.isVisibility(leftButton) && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(leftButton))){
                        currentView = leftButton;
                    } else if(VViewUtils.isVisibility(rightButton) && !VStringUtils.isEmpty(""+ VViewUtils.getTalkbackContentDes(rightButton))){
                        currentView = rightButton;
                    }
                } else {//先左再二标，最后右
                    if(VViewUtils.isVisibility(leftButton)  && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(leftButton))){
                        currentView = leftButton;
                    }
                    else if(VViewUtils.isVisibility(centerTitle)  && !VStringUtils.isEmpty(""+ (centerTitle.getText()))){
                        currentView = VEditLayout.this;
                    } else if(VViewUtils.isVisibility(rightButton)  && !VStringUtils.isEmpty(""+ VViewUtils.getTalkbackContentDes(rightButton))){
                        currentView = rightButton;
                    }
                }
                if(currentView == null){
                    return;
                }
                // The layout gets focus only in edit mode when it was chosen; otherwise the title
                // is made focusable on its own. The hover-enter event then moves TalkBack to the
                // chosen view.
                updateAccessibility(isEdit && currentView == VEditLayout.this);
                currentView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        },200L);
    }

    @Override
    public void setViewDefaultColor() {
        // This and the three callbacks below apply the resolved centerTitleColor resource, and
        // only while the toolbar uses its default title color; otherwise the title keeps whatever
        // color was set.
        if (toolbar.isUseDefaultTitleColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColor)));
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float v) {
        if (toolbar.isUseDefaultTitleColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColor)));
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        if (toolbar.isUseDefaultTitleColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColor)));
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        if (toolbar.isUseDefaultTitleColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColor)));
        }
    }

}
