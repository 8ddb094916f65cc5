/*
 * Picks a media type for body text by trying the scanners in order and returning the first match's
 * type, falling back to plain text.
 */
package app.net.mediatype

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

class MediaTypeResolver {

    companion object {
        /**
         * Order matters: the JSON scanner, which needs content starting with { or [, is tried
         * before plain text.
         */
        private val mediaTypeScanners = listOf<MediaTypeScanner>(
            HeadMatchMediaTypeScanner("application/json;charset=utf-8", listOf("{", "[")),
            BaseMediaTypeScanner("text/plain;charset=utf-8")
        )

        private val defaultMediaType = "text/plain;charset=utf-8".toMediaType()
    }

    fun resolve(content: String): MediaType {
        for (scanner in mediaTypeScanners) {
            if (scanner.matches(content)) {
                return scanner.mediaType
            }
        }
        return defaultMediaType
    }

}
