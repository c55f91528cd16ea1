/*
 * Turns a per-item content-type function into an index-based one; index must lie within items.
 */
package app.my.cimovie.features.search

import app.my.cimovie.domain.media.model.MediaItem

class SearchScreenItemsContentType(
    private val contentType: (MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        contentType(items[index])
}
