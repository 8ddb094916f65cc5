/*
 * A Page that builds its text from an asset file: the file is read as UTF-8 through the activity's
 * assets, passed through translate, then wrapped by toSpannable.
 */
package app.privacy.page

import android.text.SpannableStringBuilder

/**
 * Reads htmlPath from the assets, fills its variables and turns it into the text shown.
 */
abstract class PageBase : TemplatePage() {

    /**
     * By default the text stays plain, and subclasses override this to add spans.
     */
    open fun toSpannable(inputContent: String): SpannableStringBuilder {
        return SpannableStringBuilder(inputContent)
    }

    override fun loadContent(): CharSequence {
        // With no activity the template is empty text.
        val html = activity?.assets?.open(htmlPath)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
        return toSpannable(translate(html))
    }
}
