package app.theme;

import android.view.View;

/**
 * 选中状态变化监听器
 * 用于监听视图的选中状态变化
 */
public interface CheckedChangeListener {
    /**
     * 选中状态变化回调
     * @param v 视图
     * @param isChecked 是否选中
     */
    void onCheckedChanged(View v, boolean isChecked);
    
    /**
     * 点击事件中的选中状态变化回调
     * @param isChecked 是否选中
     */
    default void onPerformClickCheckedChanged(boolean isChecked) {}
}
