/*
 * Supplies VDialogCustomRadioButton views as the single-choice selector, each built with whatever
 * DisplayScaleUtil.getDisplayScale returns at creation time.
 */
package dialog.list;

import android.content.Context;
import android.view.View;

import com.torviria.widget.dialog.VDialogCustomRadioButton;

/**
 * 自定义样式单选框的工厂类。
 */
public class CustomRadioButtonFactory extends RadioViewFactory{

    public CustomRadioButtonFactory(Context window) {
        super(window);
    }

    @Override
    public View createView(Context context) {
        return new VDialogCustomRadioButton(context, DisplayScaleUtil.getDisplayScale());
    }
}
