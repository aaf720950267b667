/*
 * Error panel shown when content can't load. After inflation it binds an icon, a tip label and two
 * buttons, and styles them for large or normal screens. setExceptionType picks one of three
 * message and icon sets or hides the view. The refresh button forwards to a host-supplied
 * listener, and the other button opens the system Settings screen.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.util.common.SLog;

import app.tips.jsbridge.DeviceUtils;
import app.tips.jsbridge.ImageViewUtils;

public class NetWorkExceptionView extends LinearLayout {

    public LinearLayout exceptionLayout;
    public TextView tipTextView;
    public ImageView iconView;
    public VButton refreshButton;
    public VButton setButton;

    /**
     * This is read at click time, so it can be set before or after inflation; while it is null,
     * the refresh button does nothing.
     */
    public OnClickListener refreshClickListener;

    public NetWorkExceptionView(Context context) {
        super(context);
    }

    public NetWorkExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetWorkExceptionView(Context context,
                                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        exceptionLayout = findViewById(R.id.ll_network_exception);
        iconView = findViewById(R.id.iv_exception_icon);
        ImageViewUtils.applyIconStyle(iconView, false);
        // On large screens the layout's default icon animates at once; elsewhere it stays still
        // until setExceptionType runs.
        if (DeviceUtils.isLargeScreen()) {
            startIconAnimation();
        }
        refreshButton = findViewById(R.id.network_exception_tv_refresh);
        // The wrapper looks up refreshClickListener on each click, so a later
        // setRefreshClickListener call takes effect without rebinding.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshClickListener != null) {
                    refreshClickListener.onClick(v);
                }
            }
        });
        setButton = findViewById(R.id.network_exception_tv_set);
        setButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNetworkSettings(getContext());
            }
        });
        tipTextView = findViewById(R.id.tv_net_exception_tip);
        DeviceUtils.limitFontSize(tipTextView,60);
        // This must come after both findViewById calls, because updateButtonLayout returns early
        // while either button is null.
        updateButtonLayout();
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (exceptionLayout != null) {
            exceptionLayout.setBackgroundResource(resid);
        }
    }

    /**
     * 刷新按钮设置监听
     */
    public void setRefreshClickListener(OnClickListener listener) {
        refreshClickListener = listener;
    }

    /**
     * Types 1 and 2 show a no-connection or network-error message with the settings button, and 3
     * shows a server error without it. Any other value, such as 0, hides the view and skips the
     * animation.
     */
    public void setExceptionType(int type) {
        switch (type) {
            case 1:
                setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.tips_sdk_net_no_connect);
                setButton.setVisibility(View.VISIBLE);
                setButton.setText(getResources().getString(R.string.tips_sdk_set_net));
                iconView.setImageResource(R.drawable.tips_sdk_icon_net_no_connect);
                break;
            case 2:
                setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.tips_sdk_error_net);
                setButton.setVisibility(View.VISIBLE);
                setButton.setText(getResources().getString(R.string.tips_sdk_set_net));
                iconView.setImageResource(R.drawable.tips_sdk_icon_network_exception_os);
                break;
            case 3:
                setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.tips_sdk_server_exception);
                setButton.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.tips_sdk_icon_network_exception_os);
                break;
            default:
                setVisibility(View.GONE);
                return;
        }
        startIconAnimation();
    }

    /**
     * Resetting before starting replays the animation from its first frame. Any exception is
     * swallowed and the icon simply stays still, such as a ClassCastException for a static
     * drawable or a NullPointerException when no drawable is set.
     */
    public final void startIconAnimation() {
        try {
            if (iconView != null) {
                AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) iconView.getDrawable();
                drawable.reset();
                drawable.start();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Large screens get wrap-content buttons at least 94dp wide, a 20sp tip and a 16sp auto-size
     * ceiling. Other screens get fixed 72x24dp buttons with their own background and colour, a
     * 14dp tip and a 12sp ceiling.
     */
    public final void updateButtonLayout() {
        if (refreshButton == null || setButton == null) {
            return;
        }
        // The casts require both buttons to be direct children of a LinearLayout, since
        // LayoutParams here is LinearLayout.LayoutParams.
        LayoutParams refreshParam = (LayoutParams) refreshButton.getLayoutParams();
        LayoutParams setParam = (LayoutParams) setButton.getLayoutParams();
        int maxTextSize = 12;

        if (DeviceUtils.isLargeScreen()) {
            if (tipTextView != null) {
                tipTextView.setTextSize(20f);
            }
            refreshParam.width = LayoutParams.WRAP_CONTENT;
            refreshButton.setMinWidth(DeviceUtils.dp2px(getContext(), 94f));
            setParam.width = LayoutParams.WRAP_CONTENT;
            setButton.setMinWidth(DeviceUtils.dp2px(getContext(), 94f));
            setParam.topMargin = DeviceUtils.dp2px(getContext(), 23f);

            maxTextSize = 16;
        } else {
            if (tipTextView != null) {
                tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            }
            refreshButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
            refreshButton.getButtonTextView().setTextSize(12f);
            refreshButton.setTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));
            refreshParam.width = DeviceUtils.dp2px(getContext(), 72f);
            refreshParam.height = DeviceUtils.dp2px(getContext(), 24f);

            setButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
            setButton.getButtonTextView().setTextSize(12f);
            setButton.setTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));
            setParam.width = DeviceUtils.dp2px(getContext(), 72f);
            setParam.height = DeviceUtils.dp2px(getContext(), 24f);
            setParam.topMargin = DeviceUtils.dp2px(getContext(), 16f);
        }

        // Button text shrinks from the ceiling down to 4 in steps of 1 to fit; the unit 2 is
        // TypedValue.COMPLEX_UNIT_SP.
        refreshButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, maxTextSize, 1, 2);
        refreshButton.setLayoutParams(refreshParam);
        setButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, maxTextSize, 1, 2);
        setButton.setLayoutParams(setParam);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the launch work when the context is not an Activity.
     */
    public final void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no activity handles the intent or the launch is refused, the error is logged and
            // the tap does nothing.
            context.startActivity(intent);
        } catch (Exception throwable) {
            SLog.e("NetworkExceptionView", "gotoNetWorkPage: ", throwable);
        }
    }
}
