/*
 * Web view workflow whose URL comes from the "url" config, else a fixed default.
 */
package app.workflow

import com.evdetia.eltedor.workflow.WebViewWorkflow

class DefaultWorkflow : WebViewWorkflow() {
    private val defaultUrl = "http://192.168.50.105:7456"
    override fun obtainUrl(): String {
        return getConfigAs("url", defaultUrl) ?: defaultUrl
    }
}
