/*
 * Maps a list index to the key computed for the cast member there.
 */
package app.my.cimovie.features.detail

import app.my.cimovie.domain.media.model.CastMember

class CastItemsKey(
    private val key: (CastMember) -> Any,
    private val items: List<CastMember>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
