/*
 * Only a leading slash counts, so a relative path such as pkg/index.html passes through unchanged.
 */
package app.workflow

/**
 * A bare file path becomes a file:// URL; any other URL stays as it is.
 */
class UrlResolver(private val url: String) {
    fun resolve(): String {
        return if (url.startsWith("/")) "file://$url" else url
    }
}
