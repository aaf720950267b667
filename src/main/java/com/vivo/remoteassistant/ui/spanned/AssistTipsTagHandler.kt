/*
 * Handles the assist_tip tag as a clickable span that opens the tips screen through TipsHelperSdk.
 * When DeviceUtil reports tips as unavailable, no style is returned, so the dispatcher calls
 * replaceSpanText and the tagged text is deleted. A click first reports an event. It then opens
 * tips directly, or, if privacy is not yet agreed, only from the privacy dialog's callback.
 */
package com.vivo.remoteassistant.ui.spanned

import android.content.Context
import android.text.Editable
import android.text.style.CharacterStyle
import android.view.View
import com.vivo.remoteassistant.utils.AlertDialogHelper
import com.vivo.remoteassistant.utils.DeviceUtil
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.tipshelper.TipsHelperSdk
import app.datareport.EventTracker
import kotlinx.coroutines.CoroutineScope

class AssistTipsTagHandler(
    val context: Context,
    private val scope: CoroutineScope
) : ClickableTagHandler("assist_tip") {

    override fun createStyle(): CharacterStyle? {
        return if (DeviceUtil.isTipsAvailable()) super.createStyle()
        else null
    }

    override fun replaceSpanText(output: Editable, start: Int, end: Int) {
        output.replace(start, end, "")
    }

    override fun onClickSpan(view: View) {
        EventTracker.newSingleEvent("A676|10094").report()
        if (!PrivacyUtils.isPrivacyAgreed()) {
            AlertDialogHelper.showPrivacyDialog(context, scope) {
                TipsHelperSdk.getInstance()
                    .jumpToTips(context, 1, false, true)
            }
            return
        }
        TipsHelperSdk.getInstance().jumpToTips(context, 1, false, true)
    }
}
