/*
 * Resolves a string resource through the page's activity, and returns defaultValue when the
 * activity is null.
 */
package app.privacy.page

class ResourceVariable(private val resourceId: Int, private val defaultValue: String = "") : TemplatePage.VariableProvider {
    override fun resolve(page: TemplatePage): String {
        return page.activity?.getString(resourceId) ?: defaultValue
    }
}
