/*
 * Sets up the combined agreement-and-privacy page: its title and HTML asset, two link keys that
 * open the privacy and agreement sub-pages through dialog actions, and two resource-backed
 * variables. The optional listener is told true on resume and false on pause.
 */
package app.privacy.page

import app.privacy.page2.PrivacyDialogAction
import com.killber.free.R

class PrivacyAndPolicyPage : SpanHtmlPage() {

    interface AcceptListener {
        fun onAccepted(isAccepted: Boolean)
    }

    private var listener: AcceptListener? = null

    fun setListener(listener: AcceptListener) {
        this.listener = listener
    }

    init {
        titleRes = R.string.oppo_user_protocol_and_privacy_policy
        htmlPath = "sg/privacy/main.html"

        var privacyAction = PrivacyDialogAction()
        var privacyPolicyPage = PrivacyPolicyPage()
        // With this page registered as a translator, its own variables also fill the sub-page's
        // text, so %mailTo% resolves there too.
        privacyPolicyPage.addTranslator(this)
        privacyAction.page = privacyPolicyPage
        registerSpanObject("#privacy", privacyAction)

        var agreementAction = PrivacyDialogAction()
        var userAgreementPage = UserAgreementPage()
        userAgreementPage.addTranslator(this)
        agreementAction.page = userAgreementPage
        registerSpanObject("#agreement", agreementAction)

        putVariable("appName", ResourceVariable(io.presage.R.string.app_name))
        putVariable("mailTo", ResourceVariable(R.string.oppo_privacy_polices_mail_to))
    }

    override fun onPause() {
        super.onPause()
        listener?.onAccepted(false)
    }

    override fun onResume() {
        super.onResume()
        listener?.onAccepted(true)
    }
}
