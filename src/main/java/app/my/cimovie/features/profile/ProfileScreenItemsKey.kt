package app.my.cimovie.features.profile

import app.my.cimovie.domain.media.model.MediaItem

// Resolves the grid key for the item at the given index.
class ProfileScreenItemsKey(
    private val items: List<MediaItem>,
    private val key: (item: MediaItem) -> Any,
) : (Int) -> Any {
    /**
     * Index must be below items.size, or items[index] throws; the list should match the grid's
     * item count.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
