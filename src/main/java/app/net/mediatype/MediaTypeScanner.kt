/*
 * Pairs an OkHttp media type with a test of whether given content fits it.
 */
package app.net.mediatype

import okhttp3.MediaType

interface MediaTypeScanner {
    val mediaType: MediaType

    fun matches(content: String): Boolean
}
