/*
 * Converts HTML into a styled SpannableStringBuilder and swaps each link whose href matches a
 * registered key for a clickable span that runs that key's PageAction on this page. The lookup
 * happens only during conversion, so keys must be registered before toSpannable runs; links with
 * no match keep their URLSpan.
 */
package app.privacy.page

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import app.privacy.page2.PageAction

open class SpanHtmlPage : PageBase() {
    private val spanObjects = mutableMapOf<String, PageAction>()

    override fun toSpannable(inputContent: String): SpannableStringBuilder {
        var htmlContent = Html.fromHtml(inputContent)
        var ssb = SpannableStringBuilder(htmlContent)
        var urlSpans = ssb.getSpans(0, htmlContent.length, URLSpan::class.java)
        urlSpans.forEach {
            // The lookup is an exact string match on the href, such as "#privacy".
            var spanObject = spanObjects[it.url]
            if (spanObject != null) {
                // The ClickableSpan takes the URLSpan's range and flags and the URLSpan is removed,
                // so a tap runs the action instead of opening the href.
                ssb.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        spanObject.show(this@SpanHtmlPage)
                    }
                }, ssb.getSpanStart(it), ssb.getSpanEnd(it), ssb.getSpanFlags(it))
                ssb.removeSpan(it)
            }
        }
        return ssb
    }

    /**
     * Registering the same url again replaces the earlier action.
     */
    fun registerSpanObject(url: String, spanObject: PageAction) {
        spanObjects[url] = spanObject
    }
}
