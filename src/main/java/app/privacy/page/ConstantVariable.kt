/*
 * Variable provider that always returns its constructor string, ignoring the page.
 */
package app.privacy.page

class ConstantVariable(private val templateVar: String) : TemplatePage.VariableProvider {
    override fun resolve(page: TemplatePage): String {
        return templateVar
    }

}
