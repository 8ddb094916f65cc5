/*
 * create may return null, so callers must handle a missing request.
 */
package app.ads.topon.media.creator

import f.c.c.b.k

/**
 * Creates the media request info of one media source (its key) for a unit id.
 */
interface MediaRequestCreator {
    val key: String

    fun create(unitId: String): k?
}
