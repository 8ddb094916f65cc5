/*
 * A MediaTypeScanner with a fixed media type whose matches accepts any content. Subclasses may
 * override matches to narrow it.
 */
package app.net.mediatype

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * Accepts any content as its media type.
 */
open class BaseMediaTypeScanner(mediaTypeString: String) : MediaTypeScanner {
    override val mediaType: MediaType = mediaTypeString.toMediaType()

    override fun matches(content: String): Boolean {
        return true
    }
}
