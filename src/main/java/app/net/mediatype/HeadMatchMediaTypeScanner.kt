package app.net.mediatype

class HeadMatchMediaTypeScanner(mediaTypeString: String, private val headCharacteristics: List<String>)
    : BaseMediaTypeScanner(mediaTypeString) {
    override fun matches(content: String): Boolean {
        // The base scanner must accept the content first; the head check can only narrow its
        // result.
        if (!super.matches(content)) {
            return false
        }
        // Content matches when it begins with one of the head characteristics
        for (characteristic in headCharacteristics) {
            if (content.startsWith(characteristic)) {
                return true
            }
        }
        // An empty headCharacteristics list means no content ever matches.
        return false
    }
}
