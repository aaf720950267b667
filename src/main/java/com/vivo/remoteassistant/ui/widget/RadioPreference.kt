/*
 * Shows a preference row whose label is a radio button. It reports only changes into the checked
 * state, together with the preference key, to a listener. When the device check passes, it rounds
 * the card's corners according to the row's position. The layout is chosen once in init.
 * onBindVivoHolder finds and caches the button, the divider and the row view on each bind, and
 * setChecked and isChecked act on that cached button, so before the first bind they do nothing or
 * return false.
 */
package com.vivo.remoteassistant.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import com.torviria.core.utils.G2CornerUtil
import com.torviria.widget.dividerline.VDivider
import com.torviria.widget.selection.VRadioButton
import com.vivo.remoteassistant.R
import com.torviria.core.utils.VDeviceUtils
import drawable.corner.CornerRadiusUtils

/**
 * 自定义单选偏好设置项
 *
 * 包含单选按钮
 */
class RadioPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    private var radioButton: VRadioButton? = null            // 单选按钮
    private var checkedChangeListener: OnCheckedChangeListener? = null // 监听器
    /**
     * These values are compared against the inherited cardType. Any other value leaves the row's
     * background, corners and divider untouched.
     */
    private val cardTypeFirst = 2                            // 卡片首个
    private val cardTypeMiddle = 4                           // 卡片中间
    private val cardTypeLast = 3                             // 卡片末尾
    private var divider: VDivider? = null                    // 分割线

    private var itemView: View? = null                  // item视图

    init {
        // Vivo 系统使用专用布局，其他系统使用默认布局
        layoutResource = if (VDeviceUtils.isVivoPhone()) {
            R.layout.item_radio_vivo
        } else {
            R.layout.item_radio
        }
    }

    /**
     * 绑定视图
     */
    override fun onBindVivoHolder(holder: View?) {
        super.onBindVivoHolder(holder)

        // 查找并缓存视图组件
        holder?.let { view ->
            // 通过ID查找VRadioButton
            radioButton = view.findViewById(R.id.title)
            // 获取分隔线view
            divider = view.findViewById(R.id.itemDivider)
            // 保存视图引用
            itemView = view

            // 设置标题文本
            radioButton?.apply {
                text = title

                // 设置单选按钮状态变化监听
                setOnCheckedChangeListener { _, isChecked ->
                    notifyCheckedChanged(isChecked)
                }

                // 强制从右向左布局方向 - 通过post延迟执行确保在属性设置后执行
                post {
                    forceRtlLayout(this)
                }
            }
        }

        if (VDeviceUtils.isVivoPhone()) {
            when (cardType) {
                cardTypeFirst  -> applyCorners(topLeft = true, topRight = true, bottomLeft = false, bottomRight = false)
                cardTypeMiddle -> applyCorners(topLeft = false, topRight = false, bottomLeft = false, bottomRight = false)
                cardTypeLast   -> {
                    // 应用底部两个角的圆角
                    applyCorners(topLeft = false, topRight = false, bottomLeft = true, bottomRight = true)
                    // Only the last card hides its divider. First and middle cards leave the
                    // divider's visibility as the layout or an earlier bind set it.
                    divider?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 通知选中状态改变
     */
    private fun notifyCheckedChanged(isChecked: Boolean) {
        // Unchecked events are dropped, so the listener only learns which key became selected.
        if (isChecked) {
            checkedChangeListener?.onCheckedChanged(key, isChecked)
        }
    }

    /**
     * 强制设置RTL布局方向
     */
    private fun forceRtlLayout(radioButton: VRadioButton) {
        radioButton.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    /**
     * 应用圆角
     * @param topLeft 左上角是否圆角
     * @param topRight 右上角是否圆角
     * @param bottomLeft 左下角是否圆角
     * @param bottomRight 右下角是否圆角
     */
    private fun applyCorners(
        topLeft: Boolean,
        topRight: Boolean,
        bottomLeft: Boolean,
        bottomRight: Boolean
    ) {
        // Does nothing until a bind has stored the row view.
        itemView?.let { view ->
            view.setBackgroundColor(context.getColor(R.color.preference_item_bg_color))
            val radiusDp = 12f
            val radiusPx = CornerRadiusUtils.getInstance().dpToPx(radiusDp)
            G2CornerUtil.setViewG2Corner(view, radiusPx, topLeft, topRight, bottomLeft, bottomRight)
        }
    }

    /**
     * 设置选中状态监听器
     */
    fun setCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener
    }

    /**
     * 设置选中状态
     */
    fun setChecked(checked: Boolean) {
        radioButton?.isChecked = checked
    }

    /**
     * 获取选中状态
     */
    fun isChecked(): Boolean {
        // Returns false before the first bind, when no button is cached.
        return radioButton?.isChecked ?: false
    }

    /**
     * 选中状态改变监听器接口
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(key: String, isChecked: Boolean)
    }
}
