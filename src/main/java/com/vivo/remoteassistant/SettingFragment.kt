/*
 * Builds the settings preference screen: four radio preferences act as a single-choice group whose
 * choice is stored in PersistRepository.assistantRange, four other entries are routed through
 * onPreferenceClick, and a shortcut button sits in the shortCut preference's widget.
 * onCreatePreferences fills radioPreferences before onViewCreated inflates the shortcut widget and
 * posts restoreRangeSelection, so the restore finds every radio row. Both a user's check change
 * and a restore pass through selectRange, which updates the check marks and writes the range back.
 * The shortcut button's text and enabled state are refreshed after view creation, after a pin
 * request and on every resume.
 */
package com.vivo.remoteassistant

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.torviria.widget.button.VButton
import com.vivo.remoteassistant.repository.PersistRepository
import com.vivo.remoteassistant.ui.widget.RadioPreference
import com.vivo.remoteassistant.utils.AlertDialogHelper
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.remoteassistant.utils.ShortcutUtil
import app.datareport.ErrorReporter
import update.UpdateManager

class SettingFragment : PreferenceFragmentCompat(),
    RadioPreference.OnCheckedChangeListener,
    Preference.OnPreferenceClickListener {
    /**
     * Set only in onViewCreated when the shortCut widget yields a VButton; it stays null
     * otherwise, so every use is a safe call.
     */
    private var shortcutButton: VButton? = null
    private val views = mutableMapOf<Int, View>()
    /**
     * Filled in onCreatePreferences with whichever of the four radio keys the XML defines;
     * selectRange searches and unchecks by key here.
     */
    private val radioPreferences = arrayListOf<RadioPreference>()
    /**
     * The same ID must be used for pinning in onShortcutClick and for the pinned check in
     * updateShortcutButton.
     */
    private val shortcutId = "remoteassistant_shortcut_id"

    companion object{
        private const val TAG = "SettingFragment"
        /**
         * Reports the click, asks ShortcutUtil to pin a shortcut, then refreshes the button.
         * Inside the lambda, it is the builder passed in by addShortcut: it gets an intent with
         * the launcher action and is_from_launcher set to true, aimed at MainActivity, plus the
         * shortcut icon and label.
         */
        private fun onShortcutClick(button: VButton,fragment:SettingFragment,it:View) {
            ErrorReporter.reportClickWithVersion(1)
            ShortcutUtil.addShortcut(button.context, fragment.shortcutId) {
                val intent = Intent()
                intent.action = "com.vivo.remoteassistant.LAUNCHER"
                intent.putExtra("is_from_launcher", true)
                it.setIcon(Icon.createWithResource(button.context.packageName, R.drawable.shortcut_icon))
                    .setActivity(ComponentName(button.context.packageName, MainActivity::class.java.name))
                    .setShortLabel(fragment.getString(R.string.remote_assistant))
                    .setIntent(intent)
                    .build()
            }
            // The button is refreshed right away; onResume refreshes it again when the user comes
            // back.
            fragment.updateShortcutButton()
        }
        private fun restoreRangeSelectionLater(fragment: SettingFragment) {
            fragment.restoreRangeSelection()
        }
    }

    /**
     * The checked flag is ignored: any change reported by a row is treated as selecting that row's
     * key.
     */
    override fun onCheckedChanged(key: String, checked: Boolean) {
        selectRange(key)
    }

    fun clearViews() {
        views.clear()
    }

    /**
     * Maps the stored index to a key: 0 acceptAll, 1 acceptContactAndFamily, 2 acceptFamily, 3
     * acceptNone. Any other value selects nothing and leaves the rows untouched. Since it goes
     * through selectRange, a restore also rewrites the same index and reports its click code.
     */
    private fun restoreRangeSelection() {
        LogUtil.logDebug(TAG,"range = ${PersistRepository.assistantRange}")
        when (PersistRepository.assistantRange) {
            0 -> selectRange("acceptAll")
            1 -> selectRange("acceptContactAndFamily")
            2 -> selectRange("acceptFamily")
            3 -> selectRange("acceptNone")
        }
    }
    /**
     * Keeps a single choice: checks the matching row, unchecks the rest, then stores the index and
     * reports its click code. Example: acceptFamily checks that row, clears the other three and
     * stores 2. An unknown key unchecks every row and stores nothing.
     */
    fun selectRange(key: String) {
        radioPreferences.find { it.key == key }?.let { preference ->
            if (!preference.isChecked()) {
                preference.setChecked(true)
            }
        }
        radioPreferences.filter { key != it.key }.forEach {
            it.setChecked(false)
        }
        when (key) {
            "acceptAll" -> {
                PersistRepository.assistantRange = 0
                ErrorReporter.reportClickWithVersion(5)
            }

            "acceptContactAndFamily" -> {
                PersistRepository.assistantRange = 1
                ErrorReporter.reportClickWithVersion(6)
            }

            "acceptFamily" -> {
                PersistRepository.assistantRange = 2
                ErrorReporter.reportClickWithVersion(7)
            }

            "acceptNone" -> {
                PersistRepository.assistantRange = 3
                ErrorReporter.reportClickWithVersion(8)
            }
        }
    }

    /**
     * Does nothing while detached from a context. If pinned, the button shows the added label and
     * is disabled; otherwise it shows the add label and is enabled.
     */
    fun updateShortcutButton() {
        context?.let { context ->
            if (ShortcutUtil.isShortcutPinned(context, shortcutId)) {
                shortcutButton?.setText(getString(R.string.shortcut_added))
                shortcutButton?.isEnabled = false
            } else {
                shortcutButton?.setText(getString(R.string.add_shortcut))
                shortcutButton?.isEnabled = true
            }
        }
    }

    /**
     * Runs before onViewCreated, so radioPreferences is complete by the time the posted restore
     * executes.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setCardStyle(true)
        addPreferencesFromResource(R.xml.settings)

        // Each radio row registers this fragment as its listener and joins the group; a key
        // missing from the XML is skipped.
        findPreference<RadioPreference>("acceptAll")?.let {
            it.setCheckedChangeListener(this)
            radioPreferences.add(it)
        }
        findPreference<RadioPreference>("acceptContactAndFamily")?.let {
            it.setCheckedChangeListener(this)
            radioPreferences.add(it)
        }
        findPreference<RadioPreference>("acceptFamily")?.let {
            it.setCheckedChangeListener(this)
            radioPreferences.add(it)
        }
        findPreference<RadioPreference>("acceptNone")?.let {
            it.setCheckedChangeListener(this)
            radioPreferences.add(it)
        }

        val checkVersionUpdate =
            findPreference<PreferenceScreen>("checkVersionUpdate")
        if (checkVersionUpdate != null) {
            checkVersionUpdate.summary = String.format("v%s", "2.5.1.1")
            checkVersionUpdate.onPreferenceClickListener = this
        }
        findPreference<PreferenceScreen>("userAgreement")?.onPreferenceClickListener =
            this
        findPreference<PreferenceScreen>("privacyStatement")?.onPreferenceClickListener =
            this
        findPreference<PreferenceScreen>("openSourceStatement")?.onPreferenceClickListener =
            this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Dispatches by key and always returns true, including for unknown keys and for clicks that
     * arrive with no context.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        context?.let { context ->
            when (preference.key) {
                "checkVersionUpdate" -> {
                    // Without privacy consent the update check is handed to the privacy dialog as
                    // its callback; with consent it runs at once.
                    if (!PrivacyUtils.isPrivacyAgreed()) {
                        ErrorReporter.reportClickWithVersion(2)
                        AlertDialogHelper.showPrivacyDialog(context, lifecycleScope) {
                            UpdateManager.checkUpdate(context, 1)
                        }
                    } else {
                        UpdateManager.checkUpdate(context, 1)
                    }
                }
                "userAgreement" -> {
                    ErrorReporter.reportClickWithVersion(3)
                    val intent = Intent(context, AgreementDetailActivity::class.java)
                    // The type extra tells the two documents apart: 1 is sent for userAgreement
                    // and 0 for privacyStatement.
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
                "privacyStatement" -> {
                    ErrorReporter.reportClickWithVersion(4)
                    val intent = Intent(context, AgreementDetailActivity::class.java)
                    intent.putExtra("type", 0)
                    startActivity(intent)
                }
                "openSourceStatement" -> {
                    ErrorReporter.reportClickWithVersion(5)
                    startActivity(Intent(context, OpenSourceStatementActivity::class.java))
                }
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the pin state on every return, so a pin made while the fragment was paused
        // shows up.
        updateShortcutButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findPreference<PreferenceScreen>("shortCut")?.let { screen ->
            val shortCutView: View = layoutInflater.inflate(R.layout.shortcut,null)
            screen.setWidget(shortCutView)
            screen.setWidgetVisibility(true)
            shortcutButton = shortCutView.findViewById(R.id.shortcut) as VButton?
            shortcutButton?.let { button ->
                button.setOnClickListener {
                    onShortcutClick(button,this,it)
                }
                updateShortcutButton()
            }
        }
        // The restore is posted through the button, so it runs after the current main-thread work.
        // If no shortcut button was found, nothing is posted and the saved range is not restored.
        shortcutButton?.post {
            restoreRangeSelectionLater(this)
        }
    }

}
