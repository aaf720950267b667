/*
 * Builds a privacy-consent popup by wrapping a second, inner dialog instead of showing itself. The
 * constructor stores every option and calls initDialog, which inflates one of three layouts, fills
 * in the message and checkbox rows, builds the inner dialog with DialogBuilder and attaches the
 * content view to it. show and dismiss act only on that inner dialog; show also styles its buttons
 * once they exist. Every button, key, show, dismiss, cancel and checkbox event is forwarded to the
 * current PrivacyDialogListener, read at event time, so a listener set after construction still
 * receives events.
 */
package privacy.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.VDialogCustomCheckBox;
import com.torviria.widget.dialog.ViewDialog;
import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.vivo.privacycompliance.R;

import dialog.DialogBuilder;
import dialog.list.SelectViewFactory;

import java.util.ArrayList;

public class PrivacyDialog extends Dialog {

    public Context context;
    /**
     * When the merged ROM version is at or above this value, or forceNewStyle is set, the newer
     * layout is used and the icon goes to the builder; for example, version 12.5 without forcing
     * keeps the older layout.
     */
    public final float minRomVersion = 13.0f;
    /**
     * Holds either an Integer drawable resource id or a Drawable; both icon branches ignore any
     * other type.
     */
    public Object icon;
    public int buttonColor;
    public CharSequence title;
    public CharSequence message;
    /**
     * The dialog actually displayed, assigned from builder.create() in initDialog before the
     * constructor returns.
     */
    public Dialog dialog;
    /**
     * When non-null, this view forces the layout without an app icon and is added to
     * operationArea.
     */
    public View operationView;
    public ArrayList<String> checkboxTexts;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public LinearLayout privacyStateContent;
    public ImageView appIcon;
    public TextView privacyStateView;
    public ScrollView scrollerContent;
    public LinearLayout operationArea;
    public LinearLayout checkboxArea;
    public PrivacyDialogListener listener;
    /**
     * Index into checkboxTexts of the box checked at start; a value outside 0..size-1, such as the
     * Builder default of -1, checks none.
     */
    public int checkedIndex;
    public boolean forceNewStyle;
    /**
     * When true, setButtonColor recolors the positive button even if the color equals the stored
     * buttonColor.
     */
    public boolean forceButtonColor;
    public int themeResId;

    public PrivacyDialog(@NonNull Context context, int themeResId, Object icon, CharSequence title, CharSequence message, View operationView,
                         ArrayList<String> checkboxTexts, CharSequence positiveText, CharSequence negativeText, int buttonColor, PrivacyDialogListener listener, int checkedIndex, boolean forceNewStyle, boolean forceButtonColor) {
        // Every option must be stored before initDialog runs, because initDialog reads all of
        // them.
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.operationView = operationView;
        this.checkboxTexts = checkboxTexts;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.buttonColor = buttonColor;
        this.listener = listener;
        this.forceNewStyle = forceNewStyle;
        this.checkedIndex = checkedIndex;
        this.forceButtonColor = forceButtonColor;
        initDialog();
    }

    /**
     * On the newer style the icon sits in the inner dialog's window under the platform icon id.
     * Otherwise this returns appIcon, which stays null whenever the operation layout was inflated.
     */
    public ImageView getIconView() {
        if (isNewRom()) {
            return dialog.getWindow().findViewById(android.R.id.icon);
        } else {
            return appIcon;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 获取弹窗文本颜色id
     *
     * @return 颜色id
     */
    public final int getDialogTextColor(Context context) {
        return VGlobalThemeUtils.getGlobalIdentifier(context, "dialog_text_color", "color", "vivo");
    }

    @Override
    public void dismiss() {
        // Only the inner dialog is dismissed; super.dismiss is not called for this outer Dialog.
        if (dialog != null)
            dialog.dismiss();
    }

    public final void initDialog() {
        // Only an icon without an operationView selects the icon layouts, rom14 or rom13 depending
        // on isNewRom. Every other combination, including both being null, uses the operation
        // layout.
        View dialogContentView = null;
        if (operationView == null && icon != null) {
            VLogUtils.d("vprivacycompliance_5.1.0.4", "initDialog appIcon isOverRomVersion = " + isNewRom());
            if (isNewRom()) {
                dialogContentView = getLayoutInflater().inflate(R.layout.torviria_dialog_a_privacycompliance_rom14, null);
            } else {
                dialogContentView = getLayoutInflater().inflate(R.layout.torviria_dialog_a_privacycompliance_rom13, null);
            }
            privacyStateView = (TextView) dialogContentView.findViewById(R.id.privacyState);
            privacyStateContent = (LinearLayout) dialogContentView.findViewById(R.id.privacyStateContent);
            checkboxArea = (LinearLayout) dialogContentView.findViewById(R.id.checkboxArea);
            scrollerContent = dialogContentView.findViewById(R.id.scrollerContent);
            // The older layout draws the icon in its own ImageView, while the newer one leaves it
            // to builder.setIcon below.
            if (!isNewRom()) {
                appIcon = (ImageView) dialogContentView.findViewById(R.id.appIcon);
                if (icon != null && icon instanceof Integer) {
                    appIcon.setImageResource(((Integer) icon).intValue());
                } else if (icon != null && icon instanceof Drawable) {
                    appIcon.setImageDrawable(((Drawable) icon));
                }
            }

        } else {
            VLogUtils.d("vprivacycompliance_5.1.0.4", "initDialog mOperationArea");
            dialogContentView = getLayoutInflater().inflate(R.layout.torviria_dialog_b_privacycompliance_rom14, null);
            privacyStateView = (TextView) dialogContentView.findViewById(R.id.privacyState);
            privacyStateContent = (LinearLayout) dialogContentView.findViewById(R.id.privacyStateContent);
            operationArea = (LinearLayout) dialogContentView.findViewById(R.id.operationArea);
            checkboxArea = (LinearLayout) dialogContentView.findViewById(R.id.checkboxArea);
            // This branch also runs when operationView and icon are both null, so the area then
            // keeps the visibility defined in its layout.
            if (operationView != null) {
                operationArea.setVisibility(View.VISIBLE);
                operationArea.addView(operationView);
            }
            scrollerContent = dialogContentView.findViewById(R.id.scrollerContent);
        }
        VReflectionUtils.setNightMode(privacyStateView, View.SCROLL_AXIS_NONE);
        // A null or empty message leaves the text view at its layout visibility and default color,
        // and applyTextColor is skipped.
        if (!TextUtils.isEmpty(message)) {
            privacyStateView.setText(message);
            applyTextColor();
            privacyStateView.setVisibility(View.VISIBLE);
        }
        // LinkMovementMethod lets clickable spans in the message respond to taps.
        privacyStateView.setMovementMethod(LinkMovementMethod.getInstance());
        addCheckboxes(checkedIndex);
        VTextWeightUtils.setTextWeight60(privacyStateView);
        //设置回弹及弹回全局属性
        VPrivacyComplianceView.callStaticSpringMethod("com.vivo.springkit.nestedScroll.SpringEffectHelper", "setSpringEffect", new Class[]{
                Context.class, ScrollView.class, boolean.class
        }, new Object[]{context, scrollerContent, true});
        // Like the spring call above, this names the helper class as a string and invokes it by
        // reflection on scrollerContent.
        VPrivacyComplianceView.callStaticSpringMethod("com.vivo.springkit.nestedScroll.FlingEffectHelper", "setFlingEffect", new Class[]{
                Context.class, ScrollView.class, boolean.class
        }, context, scrollerContent, true);
        // Overscroll is allowed only when the content is long enough to scroll, so a short message
        // does not bounce.
        scrollerContent.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

        DialogBuilder builder;
        if (isNewRom()) {
            builder = new DialogBuilder(context, themeResId);
        } else {
            builder = new DialogBuilder(context, themeResId);
        }

        // Each button calls its onBefore callback first and then the click callback; with no
        // listener, nothing is forwarded.
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getListener(PrivacyDialog.this) != null) {
                            getListener(PrivacyDialog.this).onBeforePositiveClick();
                            getListener(PrivacyDialog.this).onPositiveClick(dialog, which);
                        }
                    }
                }).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getListener(PrivacyDialog.this) != null) {
                            getListener(PrivacyDialog.this).onBeforeNegativeClick();
                            getListener(PrivacyDialog.this).onNegativeClick(dialog, which);
                        }
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (getListener(PrivacyDialog.this) != null) {
                            getListener(PrivacyDialog.this).onShow();
                        }
                    }
                });

        // Only the newer style passes the icon to the builder, which matches the layouts that have
        // no appIcon view.
        if (isNewRom()) {
            if (icon != null && icon instanceof Integer) {
                builder.setIcon(((Integer) icon).intValue());
            } else if (icon != null && icon instanceof Drawable) {
                builder.setIcon(((Drawable) icon));
            }
        }
        // A null or empty title is never passed to the builder.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialog = builder.create();
        // Taps outside the dialog do not cancel it. The back key can still cancel it and reach
        // onCancel, unless onKeyEvent returns true for that key.
        dialog.setCanceledOnTouchOutside(false);
        // The content view is attached after create, through whichever concrete type the builder
        // returned; any other type gets no content view.
        if (dialog instanceof ViewDialog) {
            ((ViewDialog) dialog).setView(dialogContentView);
        } else if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setView(dialogContentView);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (getListener(PrivacyDialog.this) != null) {
                    return getListener(PrivacyDialog.this).onKeyEvent(dialog, keyCode, event);
                }
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getListener(PrivacyDialog.this) != null) {
                    getListener(PrivacyDialog.this).onDismiss();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (getListener(PrivacyDialog.this) != null) {
                    getListener(PrivacyDialog.this).onCancel(dialog);
                }
            }
        });

        // Applies night mode to whichever icon view getIconView resolves, and is skipped when that
        // is null, as with the operation layout on the older style.
        if (getIconView() != null) {
            VReflectionUtils.setNightMode(getIconView(), View.SCROLL_AXIS_NONE);
        }
    }

    public final boolean isNewRom() {
        // For example, a merged version of 13.0 gives true, while 12.0 gives true only when
        // forceNewStyle is set.
        return (VRomVersionUtils.getMergedRomVersion(context) >= minRomVersion) || forceNewStyle;
    }

    /**
     * Uses the global theme's dialog text color when a global theme is active, and a fixed color
     * otherwise. It does nothing while privacyStateView is null.
     */
    public void applyTextColor() {
        if (privacyStateView != null) {
            if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                privacyStateView.setTextColor(context.getResources().getColor(getDialogTextColor(context)));
            } else {
                privacyStateView.setTextColor(context.getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            }
        }
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessor used by every anonymous callback, so each event reads whatever listener is
     * current at that moment.
     */
    public static PrivacyDialogListener getListener(PrivacyDialog privacyDialog) {
        return privacyDialog.listener;
    }

    public final void addCheckboxes(int checkedIndex) {
        // A null or empty list adds nothing and leaves checkboxArea at its layout visibility.
        if ((checkboxTexts != null) && (checkboxTexts.size() > 0)) {
            checkboxArea.setVisibility(View.VISIBLE);
            for (int i = 0; i < checkboxTexts.size(); i++) {
                final String checkboxText = checkboxTexts.get(i);
                final CheckBox checkBox;
                // Each checkbox sits inside a full-width row, so a tap anywhere on the row can
                // toggle it.
                LinearLayout checkboxLayout = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.START;
                // Every row except the first gets an 8dp gap above it; three texts give gaps above
                // rows 1 and 2.
                if (i != 0)
                    params.topMargin = VPixelUtils.dp2Px(8);
                SelectViewFactory factory = SelectViewFactory.create(context, 0);

                // The cast requires that the factory of type 0 returns a CheckBox; any other view
                // throws ClassCastException here.
                checkBox = (CheckBox) factory.getSelectView();
                checkBox.setPaddingRelative(VPixelUtils.dp2Px(6), 0, 0, 0);
                VTextWeightUtils.setTextWeight60(checkBox);
                checkBox.setTextAppearance(context, R.style.VCheckBoxTextAppearance);
                if (checkBox instanceof VDialogCustomCheckBox) {
                    ((VDialogCustomCheckBox) checkBox).setTextColorResId(R.color.origin_privacy_view_checkbox_hint_color_rom13_5);
                }
                checkBox.setText(checkboxText);
                checkboxLayout.addView(checkBox);
                // A tap on the row toggles the box by hand and then reports its new state.
                checkboxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                        if (getListener(PrivacyDialog.this) != null) {
                            getListener(PrivacyDialog.this).onCheckboxChanged(checkboxText, checkBox.isChecked());
                        }
                    }
                });
                // A direct tap lets the CheckBox toggle itself before this listener runs, so
                // isChecked already holds the new state.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener(PrivacyDialog.this) != null) {
                            getListener(PrivacyDialog.this).onCheckboxChanged(checkboxText, checkBox.isChecked());
                        }
                    }
                });
                // setChecked does not fire click listeners, so this initial check is never
                // reported through onCheckboxChanged.
                if (checkedIndex == i) {
                    checkBox.setChecked(true);
                }
                checkboxArea.addView(checkboxLayout, params);
            }
        }
    }

    public void setButtonColor(int buttonColor) {
        // If forceButtonColor is false and the color equals the stored one, nothing changes. Since
        // show passes the stored color, the button is recolored on show only when forcing is on.
        if (forceButtonColor || buttonColor != this.buttonColor) { //是否强制按钮文字颜色
            if (dialog != null) {
                // The dialog's buttons exist only after it has been shown, which is why show calls
                // this method after dialog.show().
                if (dialog instanceof ViewDialog) {
                    ((ViewDialog) dialog).getButton(BUTTON_POSITIVE).setTextColor(buttonColor);
                } else if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(BUTTON_POSITIVE).setTextColor(buttonColor);
                }
            }
        }
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
            // Looks up the platform string resource by name and uses it as the window title; any
            // exception leaves the title unchanged.
            try {
                dialog.getWindow().setTitle(context.getString(context.getResources().getIdentifier("popup_window_default_title", "string", "android")));
            } catch (Exception e) {

            }
            setButtonColor(buttonColor);
            // The positive button gets the heavier text weight (70) and the negative button the
            // lighter one (60).
            if (dialog instanceof ViewDialog) {
                VTextWeightUtils.setTextWeight70(((ViewDialog) dialog).getButton(BUTTON_POSITIVE));
                VTextWeightUtils.setTextWeight60(((ViewDialog) dialog).getButton(BUTTON_NEGATIVE));
            } else if (dialog instanceof AlertDialog) {
                VTextWeightUtils.setTextWeight70(((AlertDialog) dialog).getButton(BUTTON_POSITIVE));
                VTextWeightUtils.setTextWeight60(((AlertDialog) dialog).getButton(BUTTON_NEGATIVE));
            }
        }
    }

    /**
     * Collects options in public fields and passes them all to the PrivacyDialog constructor.
     * Although it extends DialogBuilder, both create and show return a PrivacyDialog, and unset
     * options keep the defaults below.
     */
    public static class Builder extends DialogBuilder {

        public Context context;
        public Object icon;
        public int buttonColor;
        public int themeResId;
        public CharSequence title;
        public CharSequence message;
        public View operationView;
        public ArrayList<String> checkboxTexts;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public PrivacyDialogListener listener;
        public int checkedIndex = -1;
        public boolean forceNewStyle = false;
        /**
         * Defaults to true, so a dialog built here recolors its positive button every time it is
         * shown.
         */
        public boolean forceButtonColor = true;

        public Builder(Context context) {
            this(context, -2);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
            this.themeResId = themeResId;
            // Reads the theme color stored under the button text key, passing the theme main color
            // as its default.
            buttonColor = VThemeIconUtils.getThemeColor(context, "torviria.button.text_color", VThemeIconUtils.getThemeMainColor(context));
        }

        @Override
        public PrivacyDialog create() {
            // Each call builds a new PrivacyDialog, which inflates a new layout and a new inner
            // dialog.
            return new PrivacyDialog(context, themeResId, icon, title, message, operationView, checkboxTexts, positiveText, negativeText, buttonColor, listener, checkedIndex, forceNewStyle, forceButtonColor);
        }

        public Builder setIcon(int iconId) {
            // The int is autoboxed to Integer, which initDialog treats as a drawable resource id.
            this.icon = iconId;
            return this;
        }

        public Builder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        public PrivacyDialog show() {
            PrivacyDialog privacyDialog = create();
            privacyDialog.show();
            return privacyDialog;
        }
    }
}
