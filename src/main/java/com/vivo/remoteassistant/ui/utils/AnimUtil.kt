/*
 * Provides alpha fade-in and fade-out helpers for single views, and applies the platform's default
 * activity open and close window transitions. The four transition resource ids are looked up by
 * name in the "android" package through the application context on first use and then cached for
 * the process. The transition methods only take effect when called right after an activity is
 * started or finished, and any exception they raise is swallowed.
 */
package com.vivo.remoteassistant.ui.utils

import android.app.Activity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.vivo.remoteassistant.MainApplication

/**
 * @FileName   : AnimUtil
 * @Description: 动画工具类
 */
object AnimUtil {
    /**
     * getIdentifier returns 0 when no resource of that name exists, and that 0 is cached like any
     * other id.
     */
    private val mActivityOpenEnterResId by lazy {
        MainApplication.appContext.resources.getIdentifier("activity_open_enter", "anim", "android")
    }
    private val mActivityOpenExitResId by lazy {
        MainApplication.appContext.resources.getIdentifier("activity_open_exit", "anim", "android")
    }
    private val mActivityCloseEnterResId by lazy {
        MainApplication.appContext.resources.getIdentifier("activity_close_enter", "anim", "android")
    }
    private val mActivityCloseExitResId by lazy {
        MainApplication.appContext.resources.getIdentifier("activity_close_exit", "anim", "android")
    }

    /**
     * 渐变淡入显示
     *
     * @param view View视图
     * @param duration 动画持续时间
     */
    fun fadeIn(view: View, duration: Long) {
        // 已显示
        if (view.visibility == View.VISIBLE) return

        // Visibility is set before the animation starts so that the view is laid out and drawn
        // while its alpha runs from 0 to 1.
        view.visibility = View.VISIBLE
        val animation: Animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = duration
        view.startAnimation(animation)
    }

    /**
     * 渐变淡出隐藏
     *
     * @param view View视图
     * @param duration 动画持续时间
     */
    fun fadeOut(view: View, duration: Long) {
        // 已隐藏
        if (view.visibility != View.VISIBLE) return

        val animation: Animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = duration
        view.startAnimation(animation)
        // Only VISIBLE counts as shown, so a view that is INVISIBLE is skipped here and is never
        // switched to GONE.
        view.visibility = View.GONE
    }

    /**
     * 设置Activity关闭动画
     */
    fun applyCloseTransition(activity: Activity) {
        try {
            activity.overridePendingTransition(mActivityCloseEnterResId, mActivityCloseExitResId)
        } catch (e: Exception) {
        }
    }

    /**
     * 设置Activity打开动画
     */
    fun applyOpenTransition(activity: Activity) {
        try {
            activity.overridePendingTransition(mActivityOpenEnterResId, mActivityOpenExitResId)
        } catch (e: Exception) {
        }
    }
}
