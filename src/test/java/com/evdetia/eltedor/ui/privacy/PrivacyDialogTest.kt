/*
 * Drives the privacy dialog under Robolectric. It shows a PrivacyAndPolicyPage through
 * PrivacyDialog, reads the dialog's title and text, taps the text's link spans to open the two
 * linked pages, and presses the positive button. shown() idles the main looper before it takes the
 * newest AlertDialog, so every step that opens a dialog is followed by it. click() works on the
 * TextView that shown() returned.
 */
package com.evdetia.eltedor.ui.privacy

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.privacy.page.PrivacyAndPolicyPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PrivacyDialogTest {

    private fun shown(): Pair<AlertDialog, TextView> {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's view must be a ScrollView whose first child is the TextView; any other
        // layout throws ClassCastException here.
        val text = (shadowOf(dialog).view as ScrollView).getChildAt(0) as TextView
        return Pair(dialog, text)
    }

    private fun click(text: TextView, label: String) {
        // a tap runs the first clickable span at its offset, as LinkMovementMethod does
        val offset = text.text.indexOf(label)
        (text.text as Spanned).getSpans(offset, offset, ClickableSpan::class.java)[0].onClick(text)
    }

    @Test
    fun showsThePageWithItsVariablesAndOpensTheLinkedPages() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val accepted = mutableListOf<Boolean>()
        val page = PrivacyAndPolicyPage()
        page.setListener(object : PrivacyAndPolicyPage.AcceptListener {
            override fun onAccepted(isAccepted: Boolean) {
                accepted.add(isAccepted)
            }
        })

        PrivacyDialog(PrivacyDialogStyle.Confirm).showPrivacy(page, activity.supportFragmentManager)
        val (dialog, text) = shown()
        assertEquals("User Agreement and Privacy Policy", shadowOf(dialog).title.toString())
        val content = text.text.toString()
        assertTrue(content, content.contains("Welcome to Elte Dor.") && content.contains("privacy@example.com"))
        assertFalse(content.contains("%"))
        // Showing the page alone already tells the accept listener true, before any button is
        // pressed.
        assertEquals(listOf(true), accepted)

        click(text, "Privacy Policy")
        val (policy, policyText) = shown()
        assertEquals("Privacy Policy", shadowOf(policy).title.toString())
        assertTrue(policyText.text.startsWith("Elte Dor keeps"))
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        click(text, "User Agreement")
        assertEquals("User Agreement", shadowOf(shown().first).title.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The positive button closes the dialog and adds a false after the true from showing.
        assertEquals(listOf(true, false), accepted)
    }
}
