/*
 * Shows a confirm-style privacy dialog for page, which must be set first, in pageFrom's activity;
 * nothing shows when that activity is null.
 */
package app.privacy.page2

import app.privacy.page.Page
import com.evdetia.eltedor.ui.privacy.PrivacyDialog
import com.evdetia.eltedor.ui.privacy.PrivacyDialogStyle

class PrivacyDialogAction : PageAction() {
    lateinit var page: Page

    override fun show(pageFrom: Page) {
        pageFrom.activity?.apply {
            PrivacyDialog(PrivacyDialogStyle.Confirm).let {
                it.showPrivacy(page, supportFragmentManager)
            }
        }
    }
}
