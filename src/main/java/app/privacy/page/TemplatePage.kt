/*
 * Replaces %key% placeholders with values from the registered providers, then passes the text to
 * each added translator in the order they were added. Providers resolve against this page only
 * when translation runs, so resource-backed values use whatever activity is current at that point.
 */
package app.privacy.page

abstract class TemplatePage : LifecyclePage(), TemplateTranslator {

    interface VariableProvider {
        fun resolve(page: TemplatePage): String
    }

    private val templateVars: HashMap<String, VariableProvider> = HashMap()
    private val templateTranslators = ArrayList<TemplateTranslator>()

    // Replaces every %key% placeholder, then passes the result through the chained translators.
    override fun translate(inputContent: String): String {
        var inputContent = inputContent;
        // HashMap order is unspecified, so a resolved value that itself contains another %key% may
        // or may not get replaced as well.
        for ((k, v) in templateVars) {
            val key = "%$k%"
            if (inputContent.contains(key)) {
                inputContent = inputContent.replace(key, v.resolve(this), false)
            }
        }
        for (t in templateTranslators) {
            inputContent = t.translate(inputContent)
        }
        return inputContent
    }

    fun addTranslator(templateTranslator: TemplateTranslator) {
        templateTranslators.add(templateTranslator)
    }

    fun putVariable(key: String, value: VariableProvider) {
        templateVars[key] = value
    }

    fun putAllVariables(vars: HashMap<String, VariableProvider>) {
        templateVars.putAll(vars)
    }
}
