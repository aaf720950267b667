/*
 * Shows a bottom-sheet feedback form where the user picks issue types from a wrapping chip list,
 * types up to 300 characters, then commits or closes. onCreate builds the views in buildContent
 * and only then wires the text watcher and click handlers in setupTextWatcher, because the latter
 * dereferences the input, counter, button and adapter that the former assigns. The commit button's
 * enabled state is recomputed from two sources, the adapter's selection callback and every text
 * change, both through updateCommitButton. Commit and close each cancel the dialog before running
 * the caller's listener, and window focus changes reapply the theme color and the input height.
 */
package feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.annotation.NonNull;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;

import util.AccessibilityUtil;
import app.tips.jsbridge.DeviceUtils;
import app.tips.jsbridge.FeedbackUtils;
import util.NetworkUtil;
import util.ViewUtil;

/**
 * Registers itself as the editor's touch listener in buildContent; see onTouch.
 */
public class FeedbackDialog extends com.torviria.widget.sheet.VBottomSheetDialog implements View.OnTouchListener {
    /**
     * Caller-supplied handlers; each may stay null, and every call site checks for null before
     * invoking it.
     */
    public View.OnClickListener commitListener;
    public View.OnClickListener cancelListener;
    public View.OnClickListener onlineServiceListener;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * The view and adapter references below are assigned in buildContent, so methods that use them
     * without a null check, such as getInputText, getSelectedIssues or updateCommitButton, need
     * onCreate to have run first.
     */
    public VButton commitButton;
    public FeedbackAdapter adapter;
    public Context context;
    public TextWatcher textWatcher;
    public TextView countIndicator;
    public VRecyclerView issueList;
    public EditText inputText;


    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnlineServiceClickListener(View.OnClickListener listener) {
        this.onlineServiceListener = listener;
    }

    public void setCommitClickListener(View.OnClickListener listener) {
        this.commitListener = listener;
    }


    /**
     * Returns an empty string rather than null when the editor has no text; the text is not
     * trimmed, so leading and trailing spaces are kept.
     */
    public String getInputText() {
        return inputText.getText() != null ? inputText.getText().toString() : "";
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Delegates to the adapter, which appends the fifth issue type only when the list holds
     * exactly four; before onCreate the adapter is null and the call does nothing.
     */
    public void addCustomIssueType() {
        if (adapter != null) {
            adapter.addCustomType();
        }
    }

    /**
     * Delegates to the adapter, which removes only when the fifth type is present; before onCreate
     * this does nothing.
     */
    public void removeCustomIssueType() {
        if (adapter != null) {
            adapter.removeCustomType();
        }
    }

    /**
     * Returns the commit texts of checked items, not their displayed titles.
     */
    public ArrayList<String> getSelectedIssues() {
        return adapter.getSelectedTitles();
    }

    /**
     * Cancels first, so the dialog is already closing when the caller's listener runs; the editor
     * and adapter are still referenced, so the listener can read getInputText and
     * getSelectedIssues.
     */
    public final void handleCommitClick(View view) {
        cancel();
        if (commitListener != null) {
            commitListener.onClick(view);
        }
    }

    public final void handleCancelClick(View view) {
        cancel();
        if (cancelListener != null) {
            cancelListener.onClick(view);
        }
    }

    /**
     * Forwards the platform dismiss event, registered in setupTextWatcher, to the caller's
     * listener.
     */
    public final void notifyDismiss(final DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * With at least one issue selected, any text of 0 to 300 characters is accepted; with none
     * selected, 1 to 300 characters are required. The raw length is used, spaces included, unlike
     * the trimmed length the watcher uses for its warning styling. Example: nothing selected and
     * three spaces typed gives length 3, so the button enables.
     */
    public final void updateCommitButton(Boolean hasSelected) {
        CharSequence inputText = this.inputText.getText();
        commitButton.setEnabled(hasSelected ? (inputText == null || (inputText.length() >= 0 && inputText.length() <= 300)) : (inputText != null && inputText.length() > 0 && inputText.length() <= 300));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (inputText != null) {
            inputText.clearFocus();
        }
    }

    /**
     * Removing an existing watcher before adding it again keeps a repeated call from registering
     * the same watcher twice, which would run every callback twice per keystroke.
     */
    public final void setupTextWatcher() {
        if (textWatcher != null) {
            this.inputText.removeTextChangedListener(textWatcher);
        } else {
            textWatcher = new TextWatcher() {
                // Trimmed length seen at the previous change; comparing it with the new one makes
                // the warning styling switch only when the 300 limit is crossed, not on every
                // keystroke.
                public int length = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    final Editable inputText = FeedbackDialog.this.inputText.getText();
                    // Whitespace-only text counts as empty here, so the hint reappears while the
                    // field holds only spaces.
                    int textLength = (inputText != null ? inputText.toString().trim() : "").length();
                    FeedbackDialog.this.inputText.setHint(textLength > 0 ? "" : context.getResources().getString(R.string.tips_sdk_feedback_input_hint));
                    // Example: going from 299 to 301 trimmed characters applies the warn
                    // background, the warning counter color and an over-limit accessibility
                    // description; 301 to 305 changes nothing; 305 back to 300 restores the normal
                    // background and uses the current text as the description.
                    if (textLength > 300 && length <= 300) {
                        countIndicator.setTextColor(Color.parseColor("#E02020"));
                        FeedbackDialog.this.inputText.setBackgroundResource(R.drawable.tips_sdk_feedback_input_warn_bg);
                        FeedbackDialog.this.inputText.setContentDescription(context.getString(R.string.tips_sdk_accessible_max_count));
                    } else if (textLength <= 300 && length > 300) {
                        countIndicator.setTextColor(Color.parseColor("#B2B2B2"));
                        FeedbackDialog.this.inputText.setBackgroundResource(R.drawable.tips_sdk_feedback_input_bg);
                        FeedbackDialog.this.inputText.setContentDescription(s);
                    }
                    length = textLength;
                    // Re-evaluates the commit button on each change, using the adapter's current
                    // selection.
                    updateCommitButton(adapter.hasSelection());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The counter shows the untrimmed length, so spaces count toward the displayed
                    // total although they do not trigger the warning styling; the same length
                    // picks the plural form of the spoken count.
                    countIndicator.setText(MessageFormat.format("{0}/{1}", editable == null ? 0 : editable.length(), 300));
                    if (editable != null) {
                        countIndicator.setContentDescription(context.getResources().getQuantityString(R.plurals.tips_sdk_accessible_count, editable.length(), editable.length(), 300));
                    }
                }
            };
        }
        // Click handlers are attached here, after buildContent has assigned the button; commit and
        // close route through the handle methods so the dialog cancels before callers are
        // notified.
        this.inputText.addTextChangedListener(textWatcher);
        commitButton.setOnClickListener(view -> handleCommitClick(view));
        setCloseClickListener(view -> handleCancelClick(view));
        setOnDismissListener(dialog -> notifyDismiss(dialog));
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void buildContent() {
        View content = LayoutInflater.from(context).inflate(R.layout.content_feedback_dialog, null);
        setTitle(R.string.tips_sdk_feedback_dialog_title);
        // The online service button is registered first and then cleared if the feature is off;
        // its listener reports the main button view as the clicked view.
        setMainButton(R.drawable.online_customer_service_icon, new support.SheetButtonListener() {
            @Override
            public void onClick(com.torviria.widget.sheet.VBottomSheetDialog dialog) {
                if (onlineServiceListener != null) {
                    onlineServiceListener.onClick(getMainButton());
                }
            }
        });
        boolean isOnlineServiceEnabled = FeedbackUtils.isOnlineServiceEnabled(context);
        if (!isOnlineServiceEnabled) {
            // Passing 0 and null removes the icon and click handler set just above.
            setMainButton(0, null);
        }
        this.inputText = content.findViewById(R.id.input);
        this.inputText.setOnTouchListener(this);
        // The resource-id overload of setTextCursorDrawable exists only from API 29, so the call
        // is gated, and any failure is only logged, leaving the default cursor.
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                this.inputText.setTextCursorDrawable(R.drawable.ic_feedback_cursor);
            }
        } catch (Exception e1) {
            SLog.e("FeedbackDialog", "e = " + e1);
        }
        this.countIndicator = content.findViewById(R.id.count_indicator);
        // Starts the counter at 0 of 300 to match the empty editor before the watcher's first
        // callback.
        countIndicator.setText(MessageFormat.format("{0}/{1}", 0, 300));
        countIndicator.setContentDescription(context.getResources().getQuantityString(R.plurals.tips_sdk_accessible_count, 0, 0, 300));
        this.commitButton = content.findViewById(R.id.commit);
        // Disabled at start, which matches what updateCommitButton gives for no selection and
        // empty text.
        commitButton.setEnabled(false);
        this.issueList = content.findViewById(R.id.issue_list);
        this.adapter = new FeedbackAdapter(context);
        // Each checkbox toggle reports whether any item is still checked, and that flag drives the
        // commit button.
        adapter.setStateCallback(hasSelected -> {
            updateCommitButton(hasSelected);
        });
        issueList.setAdapter(this.adapter);
        // Auto-measure lets the list size itself to the height of the wrapped rows.
        RecyclerView.LayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        issueList.setLayoutManager(layoutManager);
        // Every item gets a gap at its end side (right in left-to-right, left in right-to-left)
        // plus a bottom gap; the flow layout works on decorated sizes, so these gaps count toward
        // each item's width and height when rows wrap.
        issueList.addItemDecoration(new RecyclerView.ItemDecoration() {
            public final int itemMargin = context.getResources().getDimensionPixelOffset(R.dimen.tips_sdk_feedback_item_margin);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (DeviceUtils.isRtl()) {
                    outRect.left = itemMargin;
                } else {
                    outRect.right = itemMargin;
                }
                outRect.bottom = itemMargin;
            }
        });
        setContentView(content);
        applyContent();
        // The description is set whether or not the online service button was cleared above.
        getMainButton().setContentDescription(context.getString(R.string.tips_sdk_online_customer_service));
        // Force-dark is turned off for the main and close buttons so the system does not recolor
        // them in dark mode; the method exists from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            getMainButton().setForceDarkAllowed(false);
            getCloseButton().setForceDarkAllowed(false);
        }
        setNightDimEnabled(true);
        AccessibilityUtil.getInstance().setAccessibilityAction(getMainButton(), context.getString(R.string.tips_sdk_accessible_click_online_service), true);
    }

    @Override
    public void onAttachedToWindow() {
        // The navigation bar color is set before super runs; afterward the layout flags let the
        // decor view lay out under the status and navigation bars.
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(Color.WHITE);
        }
        super.onAttachedToWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, which is why it precedes
        // super.onCreate and buildContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // buildContent must run before setupTextWatcher, which dereferences what it assigns;
        // adjust-resize lets the window shrink for the keyboard so the input stays visible.
        buildContent();
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setupTextWatcher();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a touch is in the editor the parent is asked not to intercept, so drags scroll the
        // editor's own text instead of the parent; the request is released when the finger lifts.
        // Returning false leaves the editor's normal touch handling, such as cursor placement,
        // intact.
        if (v.getId() == R.id.input) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    public final void adjustInputHeight() {
        if (inputText == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.inputText.getLayoutParams();
        int expectHeight = 0;
        // Size level 3 uses a fixed 52 dp height; otherwise the height fits two lines, each the
        // font's top-to-bottom span plus 8 dp. Example: a span of 40 px and 8 dp converting to 24
        // px gives (40 + 24) * 2 = 128 px.
        if (ViewUtil.getSizeLevel(context) == 3) {
            expectHeight = DeviceUtils.dp2px(context, 52);
        } else {
            Paint paint = inputText.getPaint();
            float textSize = inputText.getTextSize();
            paint.setTextSize(textSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            float height = bottom - top;
            SLog.d("FeedbackDialog", "height = " + height);
            expectHeight = (int) ((height + DeviceUtils.dp2px(context, 8)) * 2);
        }
        // The layout params are cast to RelativeLayout's, so the editor's parent in the layout
        // must be a RelativeLayout.
        params.height = expectHeight;
        this.inputText.setLayoutParams(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The theme-dependent work runs only when focus is gained; adjustInputHeight below runs on
        // both gain and loss.
        if (hasFocus) {
            int color = DeviceUtils.getThemeColor(context);
            if (inputText != null && Build.VERSION.SDK_INT >= 29) {
                Drawable cursorDrawable = inputText.getTextCursorDrawable();
                if (cursorDrawable != null) {
                    // mutate gives this editor its own drawable state, so tinting does not alter
                    // other users of the same cursor resource.
                    cursorDrawable = cursorDrawable.mutate();
                    cursorDrawable.setTint(color);
                    cursorDrawable.setTintMode(PorterDuff.Mode.SRC_IN);
                    this.inputText.setTextCursorDrawable(cursorDrawable);
                }
            }
            if (this.adapter != null) {
                // Rebinding every item lets onBindViewHolder reapply the current theme color to
                // the checkboxes.
                this.adapter.notifyDataSetChanged();
            }
            if (inputText != null && inputText.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) inputText.getBackground();
                if (background != null) {
                    background.setCornerRadius(DeviceUtils.getCornerRadius(DeviceUtils.dp2px(context, 8)));
                    inputText.setBackground(background);
                }
            }
            if (getBehavior() != null) {
                // Caps the sheet at the screen height plus 30 dp.
                getBehavior().setMaxHeight(NetworkUtil.getScreenHeight(context) + (DeviceUtils.dp2px(context, 30)));
            }
        }
        adjustInputHeight();
    }

    /**
     * Lays items out left to right and starts a new row once the width is used up.
     */
    public static final class FlowLayoutManager extends RecyclerView.LayoutManager {
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams
                    .WRAP_CONTENT);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Each pass scraps all children and lays out every item from position 0 with no scroll
            // offset; a new row starts below the tallest item of the row before it.
            detachAndScrapAttachedViews(recycler);
            int width = getWidth();
            int maxItemHeight = 0;
            int paddingTop = 0;
            int paddingLeft = 0;
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                int widthSpace = getDecoratedMeasuredWidth(child);
                int heightSpace = getDecoratedMeasuredHeight(child);
                paddingLeft += widthSpace;
                // Wraps when the running right edge reaches the width; because of >=, an item
                // ending exactly at the width also moves down. Example: width 100 and three items
                // 40 wide and 30 tall: the first two sit at x 0 to 40 and 40 to 80; the third
                // pushes the edge to 120, so it starts a new row at x 0, y 30.
                if (paddingLeft >= width) {
                    // maxItemHeight is still 0 only when no item has been placed yet; the new
                    // item's own height is then used as the row step.
                    maxItemHeight = maxItemHeight == 0 ? heightSpace : maxItemHeight;
                    paddingLeft = widthSpace;
                    paddingTop += maxItemHeight;
                    layoutDecorated(child, 0, paddingTop, widthSpace, paddingTop + heightSpace);
                    // The wrapped item gives the new row its starting tallest height.
                    maxItemHeight = heightSpace;
                } else {
                    // Places the item just left of the running edge, on the current row.
                    layoutDecorated(child, paddingLeft - widthSpace, paddingTop, paddingLeft, paddingTop + heightSpace);
                    maxItemHeight = Math.max(maxItemHeight, heightSpace);
                }
            }
        }
    }


    public static final class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Callback<Boolean> stateCallback;
        /**
         * The context is held weakly; addCustomType does nothing once it has been collected.
         */
        public WeakReference<Context> contextRef;
        /**
         * Four fixed issue types, plus an optional fifth at index 4 handled by addCustomType and
         * removeCustomType.
         */
        public final ArrayList<FeedbackDialog.FeedbackAdapter.IssueItem> items = new ArrayList<>();

        public FeedbackAdapter(final Context context) {
            this.contextRef = new WeakReference<>(context);
            Context ctx = contextRef.get();
            if (ctx == null) {
                return;
            }
            // Each item carries a display title, a numeric id and the separate text that
            // getSelectedTitles reports.
            items.add(new IssueItem(ctx.getString(R.string.tips_sdk_feedback_type_1), 1001, ctx.getString(R.string.tips_sdk_feedback_type_1_commit)));
            items.add(new IssueItem(ctx.getString(R.string.tips_sdk_feedback_type_2), 1002, ctx.getString(R.string.tips_sdk_feedback_type_2_commit)));
            items.add(new IssueItem(ctx.getString(R.string.tips_sdk_feedback_type_3), 1003, ctx.getString(R.string.tips_sdk_feedback_type_3_commit)));
            items.add(new IssueItem(ctx.getString(R.string.tips_sdk_feedback_type_4), 1004, ctx.getString(R.string.tips_sdk_feedback_type_4_commit)));
        }

        public ArrayList<String> getSelectedTitles() {
            ArrayList<String> selectedTitles = new ArrayList<>();
            for (IssueItem item : items) {
                if (item.checked) {
                    selectedTitles.add(item.commitText);
                }
            }
            return selectedTitles;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Called from the checkbox listener: stores the new state on the item, sets the
         * accessibility action label (the checked string for an unchecked item, the uncheck string
         * for a checked one), tells the dialog whether anything is still checked, and recolors the
         * text with the theme color captured at bind time when checked.
         */
        public final void onItemChecked(IssueItem item, IssueViewHolder holder, int color, Context context, CompoundButton buttonView, boolean isChecked) {
            item.checked = isChecked;
            AccessibilityUtil.getInstance().setAccessibilityAction(holder.checkBox, holder.checkBox.getContext().getString(!item.checked ? R.string.tips_sdk_accessible_checked : R.string.tips_sdk_accessible_uncheck), true);
            notifyStateCallback();
            holder.checkBox.setTextColor(!isChecked ? ContextCompat.getColor(context, R.color.tips_sdk_feedback_item_color) : color);
        }

        /**
         * On API 29 and up each state drawable of the checkbox background gets the rounded corner
         * radius, and the first one is also filled with the theme color at alpha 38 of 255. Every
         * state drawable is cast to GradientDrawable, so the background resource must contain only
         * gradient shapes.
         */
        public final void updateItemColor(IssueViewHolder holder, int color, boolean isChecked) {
            Context context = holder.checkBox.getContext();
            int cornerRadius = DeviceUtils.getCornerRadius(DeviceUtils.dp2px(context, 99));
            if (holder.checkBox.getBackground() instanceof StateListDrawable) {
                StateListDrawable background = (StateListDrawable) holder.checkBox.getBackground();
                // getStateCount and getStateDrawable exist only from API 29, so older versions
                // keep the resource's own colors and corners.
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    for (int i = 0; i < background.getStateCount(); i++) {
                        GradientDrawable gradientDrawable = (GradientDrawable) background.getStateDrawable(i);
                        if (gradientDrawable != null) {
                            if (i == 0) {
                                gradientDrawable.setColor(color);
                                gradientDrawable.setAlpha(38);
                            }
                            gradientDrawable.setCornerRadius(cornerRadius);
                        }
                    }
                }
                holder.checkBox.setBackground(background);
            }
            holder.checkBox.setTextColor(!isChecked ? ContextCompat.getColor(context, R.color.tips_sdk_feedback_item_color) : color);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false);
            return new IssueViewHolder(itemView);
        }

        public void setStateCallback(Callback<Boolean> stateCallback) {
            this.stateCallback = stateCallback;
        }

        /**
         * True as soon as one item is checked; an empty list gives false.
         */
        public boolean hasSelection() {
            for (FeedbackDialog.FeedbackAdapter.IssueItem item : items) {
                if (item.checked) {
                    return true;
                }
            }
            return false;
        }

        public void addCustomType() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // The size guard turns repeated adds into no-ops and keeps the custom type only at
            // index 4.
            if (items.size() == 4) {
                items.add(new IssueItem(context.getString(R.string.tips_sdk_feedback_type_5), 1005, context.getString(R.string.tips_sdk_feedback_type_5_commit)));
                notifyDataSetChanged();
            }
        }

        public void removeCustomType() {
            // Removes only when the custom item is present; its checked state is discarded with
            // it.
            if (items.size() == 5) {
                items.remove(4);
                notifyDataSetChanged();
            }
        }

        public final void notifyStateCallback() {
            if (stateCallback != null) {
                stateCallback.callback(hasSelection());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
            IssueItem item = items.get(position);
            if (baseHolder instanceof IssueViewHolder && item != null) {
                String title = item.title;
                IssueViewHolder holder = (IssueViewHolder) baseHolder;
                DeviceUtils.setFontWeight(holder.checkBox, 65);
                holder.checkBox.setText(title);
                // The old listener is removed before setChecked, so restoring a recycled holder's
                // state does not fire onItemChecked for the item it showed before.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(item.checked);
                Context context = holder.checkBox.getContext();
                // The theme color is read at each bind, so rebinding after a focus change picks up
                // the current one.
                int color = DeviceUtils.getThemeColor(holder.checkBox.getContext());
                updateItemColor(holder, color, item.checked);
                // The lambda captures this position's item and color, so later toggles update that
                // item.
                holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(item, holder, color, context, buttonView, isChecked));
                ViewUtil.adaptTextSize(holder.checkBox.getContext(), holder.checkBox, 7);
                if (holder.checkBox != null) {
                    holder.checkBox.setContentDescription(title);
                    // The label follows the checkbox state just restored from item.checked.
                    AccessibilityUtil.getInstance().setAccessibilityAction(holder.checkBox, holder.checkBox.getContext().getString(!holder.checkBox.isChecked() ? com.vivo.tipshelper.R.string.tips_sdk_accessible_checked : com.vivo.tipshelper.R.string.tips_sdk_accessible_uncheck), true);
                }
            }
        }

        public static final class IssueViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public IssueViewHolder(@NonNull View itemView) {
                super(itemView);
                this.checkBox = itemView.findViewById(R.id.checkbox);
                ReflectUtil.setViewNightMode(checkBox, 0);
            }
        }

        /**
         * Holds one issue type; checked starts false and is flipped by onItemChecked.
         */
        public static final class IssueItem {
            public String title;
            public boolean checked = false;
            public int id;

            public String commitText;

            public IssueItem(String title, int id, String commitText) {
                this.title = title;
                this.id = id;
                this.commitText = commitText;
            }
        }

    }

    /**
     * Single-method callback the adapter uses to report whether any item is checked.
     */
    public interface Callback<T> {
        void callback(T data);
    }

}
