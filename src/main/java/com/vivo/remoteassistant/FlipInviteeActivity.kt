/*
 * Full-screen prompt shown on a folded phone, either while waiting for an invitation or while
 * showing the inviter of an incoming one. onCreate chooses the state from RemoteAssistantManager's
 * invitee session and the inviter_phone extra, fills the views and, when touch exploration is on,
 * speaks the state after 500 ms. It then registers with the manager and with the fold listener.
 * The activity finishes when the waiting countdown ends, when onAssistFinished receives a finish
 * state, or when onFoldChanged reports a new state of 1.
 */
package com.vivo.remoteassistant

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.vivo.remoteassistant.core.ConnectionState
import com.vivo.remoteassistant.core.MethodAnnotation
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.ui.BaseActivity
import com.vivo.remoteassistant.ui.isTouchExplorationEnabled
import com.vivo.remoteassistant.utils.countDownJob
import com.vivo.remoteassistant.utils.DeviceInfoManager
import com.vivo.remoteassistant.utils.LogUtil

class FlipInviteeActivity : BaseActivity(),DeviceInfoManager.FoldStateListener {

    private val tag = "FlipInviteeActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inviterPhone = intent.getStringExtra("inviter_phone")
        val remoteAssistantManager = RemoteAssistantManager
        // The inviter view needs both a session and a nonempty phone number. If either is missing,
        // the unknown-inviter state is used.
        if (remoteAssistantManager.getInviteeSession() == null || TextUtils.isEmpty(inviterPhone)) {
            //未接到邀请，展示展开手机
            findViewById<TextView>(R.id.unknown_inviter).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.inviter_info).visibility = View.GONE
            findViewById<TextView>(R.id.unfold_phone_tips).setText(R.string.rap_fold_to_unfold_tips)
            // Only this state has a timeout: when the countdown of 60 on lifecycleScope ends with
            // nothing else having closed the page, the page closes itself.
            lifecycleScope.countDownJob(60, onTick = {}, onEnd = {
                LogUtil.logDebug(tag, "wait one minute but no answer!")
                finish()
            })
            if (isTouchExplorationEnabled) {
                LogUtil.logDebug(tag, "isOpenTalkback unknown_inviter")
                // The announcement is posted 500 ms later, and interrupt() cuts off whatever the
                // accessibility service is speaking so this message is heard next.
                findViewById<TextView>(R.id.inviter_number).postDelayed({
                    val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    am.interrupt()
                    findViewById<TextView>(R.id.inviter_number).announceForAccessibility(getString(R.string.rap_unknown_inviter_planning)  +  getString(R.string.rap_fold_to_unfold_tips))
                }, 500)
            }
        } else {
            // 展示邀请人信息 填充数据
            val inviterName = intent.getStringExtra("inviter_name")
            // Without a name, the phone number moves into the name view and the separate number
            // view is hidden. The info block then gets a top margin from
            // rap_receiving_state_tips_top_margin, and the layout params are assigned back so the
            // new margin takes effect.
            if (TextUtils.isEmpty(inviterName)) {
                findViewById<TextView>(R.id.inviter_number).visibility = View.GONE
                findViewById<TextView>(R.id.inviter_name).text = inviterPhone
                findViewById<LinearLayout>(R.id.inviter_info).layoutParams.let { params ->
                    val marginLayoutParams = params as ViewGroup.MarginLayoutParams
                    marginLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.rap_receiving_state_tips_top_margin)
                    findViewById<LinearLayout>(R.id.inviter_info).layoutParams = marginLayoutParams
                }
            } else {
                findViewById<TextView>(R.id.inviter_name).text = inviterName
                findViewById<TextView>(R.id.inviter_number).text = inviterPhone
            }

            if (isTouchExplorationEnabled){
                LogUtil.logDebug(tag, "isOpenTalkback " + inviterName)
                findViewById<TextView>(R.id.inviter_number).postDelayed({
                    val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    am.interrupt()
                    // The spoken text matches what is shown: the phone number alone when the name
                    // is empty, otherwise the name and the phone number, each followed by the
                    // unfold-answer tips.
                    if (TextUtils.isEmpty(inviterName)) {
                        findViewById<TextView>(R.id.inviter_number).announceForAccessibility(getString(R.string.rap_unfold_phone_receiving_state_talkback_without_name,inviterPhone) + getString(R.string.rap_fold_to_unfold_answer_tips) )
                    } else {
                        findViewById<TextView>(R.id.inviter_number).announceForAccessibility(getString(R.string.rap_unfold_phone_receiving_state_talkback, inviterName, inviterPhone) + getString(R.string.rap_fold_to_unfold_answer_tips) )
                    }
                }, 500)

            }
        }
        // The activity registers with the manager and for fold changes after the views are
        // filled. Both are removed in onDestroy.
        remoteAssistantManager.register(this)
        DeviceInfoManager.addListener(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_flip_invitee

    /**
     * Has no caller in this class; whenever it is invoked with a FinishState, it closes the page.
     */
    @MethodAnnotation
    private fun onAssistFinished(d: ConnectionState.FinishState) {
        LogUtil.logDebug(tag, "onAssistFinished: $d")
        finish()
    }

    override fun onDestroy() {
        LogUtil.logDebug(tag, "onDestroy")
        val remoteAssistantManager = RemoteAssistantManager
        remoteAssistantManager.unregister(this)
        DeviceInfoManager.removeListener(this)
        super.onDestroy()
    }

    override fun onFoldChanged(foldState: Int, newState: Int) {
        LogUtil.logDebug(tag, "onFoldStateChanged: $foldState, new state: $newState")
        // Only a newState of 1 closes the page. Other values are logged and ignored.
        if (newState == 1) {
            finish()
        }
    }
}
