/*
 * Turns a per-item key function into an index-based one by looking up items[index].
 */
package app.my.cimovie.features.search

import app.my.cimovie.domain.media.model.MediaItem

class SearchScreenItemsKey(
    private val key: (MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
