/*
 * Binds DialogListItem rows into a dialog list in one of two modes, chosen by which listener the
 * constructor received: single choice with radio buttons, or multiple choice with check boxes.
 * getView inflates one shared row layout, adds the mode's selector from SelectViewFactory or
 * RadioViewFactory, and fills icon, main text and optional sub text. Row clicks toggle the items'
 * checked flags, update the visible selectors, mirror multi-choice state into the caller's array
 * and call the listener with the dialog given to setDialog. Each bind and click replaces the row's
 * accessibility delegate so the reported checked state stays current.
 */
package dialog.list;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.widget.dialog.R;

import java.lang.ref.WeakReference;
import java.util.List;

import selector.ItemBackgroundDrawable;

/**
 * 列表适配器
 **/
public class DialogListAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so a recycled row skips the lookups; only one of checkBox and
     * radioButton is filled, matching the mode the row was built in, and the other stays null.
     */
    static final class ViewHolder {
        ImageView icon;
        TextView mainText;
        TextView subText;
        CheckBox checkBox;
        RadioButton radioButton;
        View divider;
    }

    private LayoutInflater inflater;
    private List<DialogListItem> items;//数据
    /**
     * Caller's array, stored by reference, that multi-choice clicks write into; null in
     * single-choice mode.
     */
    private boolean[] checkedStates;//多选的选中状态
    /**
     * Position of the checked radio row, or -1 when none is known yet; it is learned from checked
     * items as rows bind and updated on clicks.
     */
    private int selectedPosition = -1;//单选的position
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;//多选监听
    private DialogInterface.OnClickListener itemClickListener;//item项点击监听
    private WeakReference<Context> contextRef;
    private int bottomPadding = 0;//填充内容底部间距
    /**
     * Holds a dimension resource id, not pixels: it comes from getResourceId and is resolved to
     * pixels in getView for single-line rows.
     */
    private int minItemHeight = 0;//最小高度
    /**
     * Null until setDialog runs; row clicks dereference it, so setDialog must be called before any
     * row is clicked.
     */
    private WeakReference<Dialog> dialogRef = null;

    /**
     * Single-choice constructor: only itemClickListener is set, so getView builds radio rows; with
     * a null listener rows get no selector and clicks do nothing.
     */
    public DialogListAdapter(Context context, List<DialogListItem> list, DialogInterface.OnClickListener clickListener) {
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
        minItemHeight = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        typedArray.recycle();
        contextRef = new WeakReference<>(context);
        inflater = LayoutInflater.from(context);
        this.items = list;
        this.itemClickListener = clickListener;
        initBottomPadding(context);
    }

    /**
     * Multi-choice constructor: only multiChoiceListener is set, so rows get check boxes and
     * clicks also write into checkedState.
     */
    public DialogListAdapter(Context context, List<DialogListItem> list, boolean[] checkedState, DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener) {
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
        minItemHeight = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        typedArray.recycle();
        contextRef = new WeakReference<>(context);
        inflater = LayoutInflater.from(context);
        this.items = list;
        checkedStates = checkedState;
        multiChoiceListener = multiChoiceClickListener;
        initBottomPadding(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // At most one of these is true; with neither listener set, or both, the row gets no
        // selector.
        final boolean multiChoice = itemClickListener == null && multiChoiceListener != null;
        final boolean singleChoice = itemClickListener != null && multiChoiceListener == null;
        boolean needRefreshView = false;
        Context context = contextRef.get();
        // The recycled row keeps its last screen size in dp under a keyed tag; on a mismatch, such
        // as "411-891" against "891-411", or a tag never set, the new value is stored on that row
        // and a fresh row is inflated instead of reusing it.
        if (convertView != null && context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            String screenWidthAndHeightDp = configuration.screenWidthDp + "-" + configuration.screenHeightDp;
            if (!screenWidthAndHeightDp.equals((String) convertView.getTag(R.id.torviria_vdialog_multiline_view_tag))) {
                needRefreshView = true;
                convertView.setTag(R.id.torviria_vdialog_multiline_view_tag, screenWidthAndHeightDp);
            }
        }
        if (convertView == null || needRefreshView) {
            view = inflater.inflate(R.layout.torviria_dialog_list_item_multitype_rom14_0, null);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.list_icon);
            holder.mainText = view.findViewById(R.id.list_main_item);
            VTextWeightUtils.setTextWeight60(holder.mainText);
            holder.subText = view.findViewById(R.id.list_sub_item);
            holder.divider = view.findViewById(R.id.divider);
            VTextWeightUtils.setTextWeight60(holder.subText);
            if (context != null) {
                // Legacy style and ROM versions below 15 get the default item background; only the
                // non-legacy ROM 15 and above path passes the rom15 selector color.
                if (DisplayScaleUtil.isLegacyStyle()) {
                    view.setBackground(new ItemBackgroundDrawable(context));
                } else if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
                    view.setBackground(new ItemBackgroundDrawable(context, context.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0)));
                } else {
                    view.setBackground(new ItemBackgroundDrawable(context));
                }
            }
            // 设置icon的宽高
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            // Both dimensions come from the same resource, so the icon is square.
            params.height = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_icon_size);
            params.width = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_icon_size);
            holder.icon.setLayoutParams(params);
            // 重新设置checkbox、radiobutton
            LinearLayout selectItemContainer = view.findViewById(R.id.list_select_item_container);
            if (multiChoice) {
                // The check box is non-clickable and hidden from accessibility so taps and
                // screen-reader focus go to the whole row; its fixed id lets the click handler
                // find it again.
                SelectViewFactory checkBoxFactory = SelectViewFactory.create(context, 0);
                CheckBox checkBox = (CheckBox) checkBoxFactory.getSelectView();
                checkBox.setVerticalScrollBarEnabled(false);
                checkBox.setId(R.id.list_select_item_container_checkbox);
                checkBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                checkBox.setClickable(false);
                checkBox.setGravity(Gravity.CENTER);
                selectItemContainer.addView(checkBox);
                // If the factory asks for it, the container switches to wrap_content in both
                // dimensions to fit the selector.
                if (checkBoxFactory.needsWrapContent(checkBox)) {
                    ViewGroup.LayoutParams selectLayoutParams = selectItemContainer.getLayoutParams();
                    selectLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    selectLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    selectItemContainer.setLayoutParams(selectLayoutParams);
                }
                holder.checkBox = checkBox;
            } else if (singleChoice) {
                RadioViewFactory radioViewFactory = RadioViewFactory.create(context);
                // Set up like the check box: fixed id for the click handler's lookup,
                // non-clickable and hidden from accessibility so the row owns clicks.
                RadioButton radioButton = (RadioButton) radioViewFactory.getSelectView();
                radioButton.setVerticalScrollBarEnabled(false);
                radioButton.setId(R.id.list_select_item_container_radiobtn);
                radioButton.setClickable(false);
                radioButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                selectItemContainer.addView(radioButton);
                if (radioViewFactory.needsWrapContent(radioButton)) {
                    ViewGroup.LayoutParams selectLayoutParams = selectItemContainer.getLayoutParams();
                    selectLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    selectLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    selectItemContainer.setLayoutParams(selectLayoutParams);
                }
                holder.radioButton = radioButton;
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DialogListItem item = items.get(position);
        // Replaced on every bind so it captures this row's current position and item; a reused row
        // would otherwise report the previous position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiChoice) {
                    item.setChecked(!item.isChecked());
                    View select = v.findViewById(R.id.list_select_item_container_checkbox);
                    if (select instanceof CheckBox) {
                        ((CheckBox) select).setChecked(item.isChecked());
                    }
                    // The array is written only when it covers the position; otherwise the item's
                    // flag is the only record.
                    if (checkedStates != null && position >= 0 && position < checkedStates.length) {
                        checkedStates[position] = item.isChecked();
                    }
                    multiChoiceListener.onClick(dialogRef.get(), position, item.isChecked());
                    // The delegate captures the checked flag by value, so it is rebuilt after each
                    // toggle.
                    setupAccessibility(v, item.isChecked(), null, item.getMainText(), item.getSubText());
                } else if (singleChoice) {
                    // Tapping the row already selected skips all toggling and only notifies the
                    // listener again, so a radio row cannot be unchecked by tapping it.
                    if (position != selectedPosition) {
                        item.setChecked(!item.isChecked());
                        // 选中当前点击的
                        View select = v.findViewById(R.id.list_select_item_container_radiobtn);
                        if (select instanceof RadioButton) {
                            ((RadioButton) select).setChecked(item.isChecked());
                        }
                        // 取消上一个选中的
                        if (selectedPosition != -1) {
                            DialogListItem oldPitem = items.get(selectedPosition);
                            // Toggled rather than set, relying on selectedPosition always pointing
                            // at the checked item.
                            oldPitem.setChecked(!oldPitem.isChecked());
                            // The old row is looked up as the parent's child at that index,
                            // offset by the first visible position. If none is found, only the
                            // item is unchecked, and its radio picks up the state when that row
                            // is next bound.
                            int oldIndex = selectedPosition;
                            // For example, selectedPosition 7 with first visible position 5 gives
                            // child 2; a parent that is not an AdapterView uses the position
                            // unchanged.
                            if (parent instanceof AdapterView) {
                                oldIndex -= ((AdapterView<?>) parent).getFirstVisiblePosition();
                            }
                            View old = parent.getChildAt(oldIndex);
                            if (old != null) {
                                select = old.findViewById(R.id.list_select_item_container_radiobtn);
                                if (select instanceof RadioButton) {
                                    ((RadioButton) select).setChecked(oldPitem.isChecked());
                                }
                            }
                        }
                        selectedPosition = position;
                        itemClickListener.onClick(dialogRef.get(), position);
                        setupAccessibility(v, item.isChecked(), RadioButton.class.getName(), item.getMainText(), item.getSubText());
                    } else {
                        itemClickListener.onClick(dialogRef.get(), position);
                    }
                }
            }
        });

        // Because rows are recycled, the icon is hidden when an item has none instead of keeping
        // the previous drawable.
        if (item.getIcon() != null) {
            holder.icon.setImageDrawable(item.getIcon());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        holder.mainText.setText(item.getMainText());
        RelativeLayout.LayoutParams mainTextParams = (RelativeLayout.LayoutParams) holder.mainText.getLayoutParams();
        // Empty or null sub text gives a single-line row: main text centered with font padding, no
        // bottom padding and the theme's minimum height; otherwise the centering rule is removed
        // and bottomPadding separates main from sub text.
        if (TextUtils.isEmpty(item.getSubText())) {
            holder.mainText.setIncludeFontPadding(true);
            holder.mainText.setPadding(holder.mainText.getPaddingLeft(), holder.mainText.getPaddingTop(), holder.mainText.getPaddingRight(), 0);
            mainTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.subText.setVisibility(View.GONE);
            view.setMinimumHeight(VResUtils.getDimensionPixelSize(context, minItemHeight));
        } else {
            mainTextParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            holder.mainText.setIncludeFontPadding(false);
            holder.mainText.setPadding(holder.mainText.getPaddingLeft(), holder.mainText.getPaddingTop(), holder.mainText.getPaddingRight(), bottomPadding);
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText(item.getSubText());
        }
        // Setting the params back is what applies the added or removed rule.
        holder.mainText.setLayoutParams(mainTextParams);

        // Selectors are set from the item's flag on every bind, so check state lives in the items,
        // not in the recycled views.
        if (multiChoice) {
            holder.checkBox.setChecked(item.isChecked());
            setupAccessibility(view, item.isChecked(), null, item.getMainText(), item.getSubText());
        } else if (singleChoice) {
            holder.radioButton.setChecked(item.isChecked());
            // This is how an item checked before display becomes the one a later click unchecks.
            if (item.isChecked()) {
                selectedPosition = position;
            }
            setupAccessibility(view, item.isChecked(), RadioButton.class.getName(), item.getMainText(), item.getSubText());
        }

        // Only the non-legacy ROM 15 and above path manages the divider: the last row hides it
        // (position 4 of 5 items); otherwise its visibility is left as the layout sets it.
        if (!DisplayScaleUtil.isLegacyStyle() && VRomVersionUtils.getMergedRomVersion(view.getContext()) >= 15.0f) {
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * A non-empty className selects radio semantics and null selects check box semantics; the
     * content description is the main text, plus ", " and the sub text when that is not null, e.g.
     * "Ring" and "Loud" give "Ring, Loud".
     */
    private void setupAccessibility(final View itemView, final boolean checked, final CharSequence className, String mainText, String subText) {
        itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(checked);
                if (!TextUtils.isEmpty(className)) {
                    info.setCollectionItemInfo(null);
                    if (android.os.Build.VERSION.SDK_INT >= 30) {
                        // State descriptions need API 30; getIdentifier yields 0 for a missing
                        // name, and then no description is set.
                        int bothSelectionStateResId = VResUtils.getIdentifier(itemView.getContext(), "selected", "string", "android");
                        int noSelectionStateResId = VResUtils.getIdentifier(itemView.getContext(), "not_selected", "string", "android");
                        if (bothSelectionStateResId > 0 && noSelectionStateResId > 0) {
                            String selectionState = info.isChecked() ? itemView.getContext().getString(bothSelectionStateResId) : itemView.getContext().getString(noSelectionStateResId);
                            info.setStateDescription(selectionState);
                        }
                    }
                    // A labelled click action is added only when the string exists in that
                    // package's resources.
                    int selectText = VResUtils.getIdentifier(itemView.getContext(), "bbk_edit_selectText", "string", "vivo");
                    if (selectText > 0) {
                        AccessibilityNodeInfo.AccessibilityAction accessibilityAction = new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(itemView.getContext(), selectText));
                        info.addAction(accessibilityAction);
                    }
                    info.setClassName(RadioButton.class.getName());
                    // An enabled, checked radio row is reported as neither clickable nor checkable
                    // and loses its click and select actions, since tapping it does not change the
                    // selection.
                    if (info.isEnabled() && info.isChecked()) {
                        info.setClickable(false);
                        info.setCheckable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                    if (subText != null) {
                        String description = mainText + ", " + subText;
                        info.setContentDescription(description);
                    } else {
                        info.setContentDescription(mainText);
                    }
                } else {
                    // Check box rows use the "checked" and "not_checked" strings under the same
                    // API and lookup conditions.
                    info.setClassName(CheckBox.class.getName());
                    if (android.os.Build.VERSION.SDK_INT >= 30) {
                        int bothSelectionStateResId = VResUtils.getIdentifier(itemView.getContext(), "checked", "string", "android");
                        int noSelectionStateResId = VResUtils.getIdentifier(itemView.getContext(), "not_checked", "string", "android");
                        if (bothSelectionStateResId > 0 && noSelectionStateResId > 0) {
                            String selectionState = info.isChecked() ? itemView.getContext().getString(bothSelectionStateResId) : itemView.getContext().getString(noSelectionStateResId);
                            info.setStateDescription(selectionState);
                        }
                    }
                    if (subText != null) {
                        String description = mainText + ", " + subText;
                        info.setContentDescription(description);
                    } else {
                        info.setContentDescription(mainText);
                    }
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // On a click the row announces the state it is about to enter, the opposite of the
                // captured flag, skipping any string not found; the action is then always passed
                // on to the default handling.
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    if (!TextUtils.isEmpty(className)) {
                        if (!checked) {
                            int selectText = VResUtils.getIdentifier(host.getContext(), "selected", "string", "android");
                            if (selectText > 0) {
                                host.announceForAccessibility(VResUtils.getString(host.getContext(), selectText));
                            }
                        } else {
                            int selectText = VResUtils.getIdentifier(host.getContext(), "not_selected", "string", "android");
                            if (selectText > 0) {
                                host.announceForAccessibility(VResUtils.getString(host.getContext(), selectText));
                            }
                        }
                    } else {
                        if (!checked) {
                            int selectText = VResUtils.getIdentifier(host.getContext(), "checked", "string", "android");
                            if (selectText > 0) {
                                host.announceForAccessibility(VResUtils.getString(host.getContext(), selectText));
                            }
                        } else {
                            int selectText = VResUtils.getIdentifier(host.getContext(), "not_checked", "string", "android");
                            if (selectText > 0) {
                                host.announceForAccessibility(VResUtils.getString(host.getContext(), selectText));
                            }
                        }
                    }
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }

    /**
     * Held weakly so the adapter does not keep the dialog alive; listeners receive null once it
     * has been collected.
     */
    public void setDialog(Dialog dialog) {
        this.dialogRef = new WeakReference<>(dialog);
    }

    /**
     * 初始化填充内容的间距
     *
     * @param context
     */
    private void initBottomPadding(Context context) {
        // Resolved once at construction and used for the main text of every two-line row.
        bottomPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_main_item_padding_bottom);
    }
}
