/*
 * showPrivacy stores the page, then shows the dialog under the tag PrivacyDialog. onCreateDialog
 * builds an AlertDialog from that stored page, so the page has to be set before show is called.
 * Only a LifecyclePage receives the resume and pause calls.
 */
package com.evdetia.eltedor.ui.privacy

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.privacy.page.LifecyclePage
import app.privacy.page.Page

/**
 * Shows a page's title and its clickable text; the Confirm button closes it. The page is told when
 * the dialog resumes and pauses.
 */
class PrivacyDialog(private val style: PrivacyDialogStyle = PrivacyDialogStyle.Confirm) : DialogFragment() {
    companion object {
        private const val TAG = "PrivacyDialog"
    }

    /**
     * If page is still null when the dialog is built, the dialog has no title or text, only the
     * button in Confirm style.
     */
    private var page: Page? = null

    fun showPrivacy(page: Page, fragmentManager: FragmentManager) {
        this.page = page
        show(fragmentManager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val builder = AlertDialog.Builder(activity)
        page?.let {
            // The page gets the hosting activity only when that activity is a FragmentActivity,
            // and null otherwise.
            it.activity = activity as? FragmentActivity
            val textView = TextView(activity)
            textView.text = it.loadContent()
            // LinkMovementMethod makes links in the loaded text respond to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
            // The text sits in a ScrollView, so long content scrolls inside the dialog.
            builder.setTitle(it.titleRes).setView(ScrollView(activity).apply { addView(textView) })
        }
        // Other styles get no OK button, so this code adds no way to close the dialog from inside
        // it.
        if (style == PrivacyDialogStyle.Confirm) {
            builder.setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
        }
        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        (page as? LifecyclePage)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        (page as? LifecyclePage)?.onPause()
    }
}
