/*
 * Contract for one text rewrite step, chained by TemplatePage.addTranslator.
 */
package app.privacy.page

interface TemplateTranslator {
    fun translate(inputContent: String): String
}
