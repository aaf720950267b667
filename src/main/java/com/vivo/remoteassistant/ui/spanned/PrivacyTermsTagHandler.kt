/*
 * When privacy_terms text is clicked, reports the click through ErrorReporter and then opens
 * AgreementDetailActivity with the type extra set to 0.
 */
package com.vivo.remoteassistant.ui.spanned

import android.content.Intent
import android.view.View
import com.vivo.remoteassistant.AgreementDetailActivity
import app.datareport.ErrorReporter

class PrivacyTermsTagHandler : ClickableTagHandler("privacy_terms") {
    override fun onClickSpan(view: View) {
        val context = view.context
        val intent = Intent(context, AgreementDetailActivity::class.java)
        intent.putExtra("type", 0)
        ErrorReporter.reportAlertClick(2)
        context.startActivity(intent)
    }
}
