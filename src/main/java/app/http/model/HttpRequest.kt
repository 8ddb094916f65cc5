/*
 * The url, headers and body of one HTTP request from the page, all empty by default.
 */
package app.http.model

/**
 * An HTTP request from the page: {"url":..., "headers":{...}, "body":...}.
 */
class HttpRequest {
    var url: String = ""
    var headers: Map<String, String> = HashMap()
    var body: String = ""

    override fun toString() = "HttpRequest(url=$url, headers=$headers, body=$body)"
}
