/*
 * Supplies VDialogCustomCheckBox views as the multi-choice selector: the one-argument createView
 * passes a fixed 6 as the second constructor argument, while the two-argument form forwards the
 * caller's value.
 */
package dialog.list;

import android.content.Context;
import android.view.View;

import com.torviria.widget.dialog.VDialogCustomCheckBox;

/**
 * 自定义样式多选框的工厂类。
 */
public class CustomCheckBoxFactory extends SelectViewFactory {


    public CustomCheckBoxFactory(Context window) {
        super(window);
    }

    public CustomCheckBoxFactory(Context window, int displayScale) {
        super(window, displayScale);
    }

    @Override
    public View createView(Context context) {
        return new VDialogCustomCheckBox(context, 6);
    }

    @Override
    public View createView(Context context, int mCheckBoxMultiChoiceDisplayScale) {
        return new VDialogCustomCheckBox(context, mCheckBoxMultiChoiceDisplayScale);
    }
}
