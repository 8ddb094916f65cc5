/*
 * HTML page with clickable-link support that shows the user agreement asset under its title
 * resource.
 */
package app.privacy.page

import com.killber.free.R

class UserAgreementPage : SpanHtmlPage() {
    init {
        titleRes = R.string.oppo_user_protocol
        htmlPath = "sg/privacy/agreement.html"
    }
}
