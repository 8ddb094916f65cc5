/*
 * Contract for any component that can run a string of JavaScript.
 */
package app.javascript

interface JavascriptBridge {
    fun evaluateJavascript(javascriptContext: String)
}
