/*
 * HTML page with clickable-link support that shows the privacy policy asset under its title
 * resource.
 */
package app.privacy.page

import com.killber.free.R

class PrivacyPolicyPage : SpanHtmlPage() {
    init {
        titleRes = R.string.oppo_privacy_polices
        htmlPath = "sg/privacy/privacy.html"

    }
}
