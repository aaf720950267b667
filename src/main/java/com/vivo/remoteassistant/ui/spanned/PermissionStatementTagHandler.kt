/*
 * Handles the permission_statement tag by showing a statement dialog on click, with the work run
 * in the given coroutine scope. If a dialog was bound through bindDialog, it is dismissed first
 * and shown again about 100 ms after the statement dialog closes. With none bound, only the
 * statement dialog appears.
 */
package com.vivo.remoteassistant.ui.spanned

import android.app.Dialog
import android.view.View
import dialog.DialogBuilder
import app.datareport.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.vivo.remoteassistant.ui.disableWindowSlide

class PermissionStatementTagHandler(val scope: CoroutineScope) :
    ClickableTagHandler("permission_statement") {

    var dialog: Dialog? = null

    override fun onClickSpan(view: View) {
        scope.launch {
            dialog?.dismiss()
            delay(100)
            ErrorReporter.reportAlertClick(2)
            val context = view.context
            val contentView = View.inflate(context, 2131492897, null)
            val permissionDialog = DialogBuilder(context, -1)
                .setTitle(2131689514)
                .setView(contentView)
                .setPositiveButton(2131689572) { d, _ -> d.dismiss() }
                .create()
            permissionDialog.show()
            permissionDialog.disableWindowSlide()
            // Show the previously attached dialog again once the statement dialog is dismissed
            dialog?.let { previousDialog ->
                permissionDialog.setOnDismissListener {
                    scope.launch {
                        delay(100)
                        previousDialog.show()
                    }
                }
            }
        }
    }

    fun bindDialog(dialog: Dialog) {
        this.dialog = dialog
    }
}
