/*
 * When user_agreement text is clicked, reports the click through ErrorReporter and then opens
 * AgreementDetailActivity with the type extra set to 1.
 */
package com.vivo.remoteassistant.ui.spanned

import android.content.Intent
import android.view.View
import com.vivo.remoteassistant.AgreementDetailActivity
import app.datareport.ErrorReporter

class UserAgreementTagHandler : ClickableTagHandler("user_agreement") {
    override fun onClickSpan(view: View) {
        val context = view.context
        val intent = Intent(context, AgreementDetailActivity::class.java)
        intent.putExtra("type", 1)
        ErrorReporter.reportAlertClick(2)
        context.startActivity(intent)
    }
}
