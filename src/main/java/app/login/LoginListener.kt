/*
 * Receives the login code on success, or an error text that may be null.
 */
package app.login

interface LoginListener {
    fun onLoginSuccess(code: String)

    fun onLoginError(errorString: String?)
}
