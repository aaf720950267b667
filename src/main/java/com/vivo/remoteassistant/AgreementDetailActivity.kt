/*
 * Shows one of two legal documents on a scrolling page. onCreate sets up the toolbar and reads the
 * integer under TYPE_EXTRA. It then fills the icon, title, two date lines and HTML body with the
 * privacy terms when that integer is 0, or with the user agreement otherwise. Both fill methods
 * use formatDate for a fixed date that serves as both the update and the effect date, and both
 * load their HTML from a localized asset path via LanguageUtil. The scroll view's listener toggles
 * the toolbar divider, which initToolbar hides at the start.
 */
package com.vivo.remoteassistant

import android.icu.text.DateFormat
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.remoteassistant.ui.BaseActivity
import com.vivo.remoteassistant.ui.enableEdgeEffect
import com.vivo.remoteassistant.ui.enableSpringEffect
import com.vivo.remoteassistant.ui.widget.SpannableAccessibilityTextView
import com.vivo.remoteassistant.utils.LanguageUtil
import java.util.Calendar

class AgreementDetailActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_agreement_detail
    }
    /**
     * Takes a one-based month and shifts it to Calendar's zero-based month, so formatDate(2024, 6,
     * 4) sets month 5, which is June; a month of 0 is passed through unchanged. The time of day
     * stays at the current time, but the MEDIUM date instance prints only the date, in the default
     * locale's style.
     */
    private fun formatDate(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, if (month > 0) month - 1 else month, day)
        val date = calendar.time
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        return format.format(date)
    }
    private fun showPrivacyTerms() {
        val updateTime = formatDate(2024,6,4)
        findViewById<ImageView>(R.id.icon).setBackgroundResource(R.drawable.ic_privacy)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.rap_assistant_privacy_statement)
        // The same formatted date fills both the update line and the effect line.
        findViewById<TextView>(R.id.updateTime).text = getString(R.string.rap_privacy_update_time, updateTime)
        findViewById<TextView>(R.id.effectTime).text = getString(R.string.rap_privacy_effect_time, updateTime)
        val htmlFile = LanguageUtil.getLocalizedAssetPath(this,"privacy_terms.html")
        findViewById<SpannableAccessibilityTextView>(R.id.tvContent).apply {
            // Html.fromHtml turns the asset's markup into styled text before the custom text view
            // receives it.
            val htmlContent = Html.fromHtml(
                LanguageUtil.readAssetText(applicationContext, htmlFile),
            )
            setHtmlText(htmlContent)
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<VToolbar>(R.id.titleView)
        // built-in VToolbar icon id
        toolbar.setNavigationIcon(3859)
        // Navigation closes this page and returns to the caller.
        toolbar.setNavigationOnClickListener {
            finish()
        }

        toolbar.setOnTitleClickListener {
            // Tapping the title scrolls the content back to the top.
            val scrollView = findViewById<ScrollView>(R.id.scrollView)
            scrollView.fullScroll(ScrollView.FOCUS_UP)
        }
        // The divider starts hidden because the content begins unscrolled; the scroll listener in
        // onCreate turns it on later.
        toolbar.setTitleDividerVisibility(false)
        toolbar.setVToolbarFitSystemBarHeight(true)
        // light status bar | layout fullscreen | layout stable
        window.decorView.systemUiVisibility = 0x00002000 or 0x00000400 or 0x00000100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        // A missing extra defaults to 0, so the privacy terms are the fallback; any nonzero value
        // shows the user agreement.
        val type = intent.getIntExtra(TYPE_EXTRA, 0)
        if (type == 0) {
            showPrivacyTerms()
        } else {
            showUserAgreement()
        }
        //设置滚动的弹性效果
        findViewById<ScrollView>(R.id.scrollView).enableEdgeEffect()
        findViewById<ScrollView>(R.id.scrollView).enableSpringEffect()
        //添加滚动监听，处理toolbar底部间隙线
        findViewById<ScrollView>(R.id.scrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 0) {
                // Any positive vertical offset shows the divider, and returning to offset 0 hides
                // it again.
                findViewById<VToolbar>(R.id.titleView).setTitleDividerVisibility(true)
            } else {
                findViewById<VToolbar>(R.id.titleView).setTitleDividerVisibility(false)
            }
        }
    }

    private fun showUserAgreement() {
        // This fixed date is printed as January 17, 2023, because formatDate subtracts one from
        // the month.
        val updateTime = formatDate(2023,1,17)
        findViewById<ImageView>(R.id.icon).setBackgroundResource(R.drawable.ic_user_agreement)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.rap_assistant_user_agreement)
        findViewById<TextView>(R.id.updateTime).text = getString(R.string.rap_privacy_update_time, updateTime)
        findViewById<TextView>(R.id.effectTime).text = getString(R.string.rap_privacy_effect_time, updateTime)
        val htmlFile = LanguageUtil.getLocalizedAssetPath(this,"user_agreement.html")
        findViewById<SpannableAccessibilityTextView>(R.id.tvContent).apply {
            val htmlContent = Html.fromHtml(LanguageUtil.readAssetText(applicationContext, htmlFile))
            setHtmlText(htmlContent)
        }
    }
    companion object {
        /**
         * Intent key that callers set to choose which document is shown.
         */
        const val TYPE_EXTRA = "type"
    }
}
