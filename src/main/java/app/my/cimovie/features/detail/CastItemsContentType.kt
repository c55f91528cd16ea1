/*
 * Maps a list index to the content type of the cast member at that position.
 */
package app.my.cimovie.features.detail

import app.my.cimovie.domain.media.model.CastMember

class CastItemsContentType(
    private val contentType: (CastMember) -> Any?,
    private val items: List<CastMember>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
