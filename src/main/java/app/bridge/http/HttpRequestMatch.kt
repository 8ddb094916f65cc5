/*
 * Wraps one HttpRequest in a read-only property and adds no behavior.
 */
package app.bridge.http

import app.http.model.HttpRequest

class HttpRequestMatch(val request: HttpRequest)
