package app.my.cimovie.features.profile

import app.my.cimovie.domain.media.model.MediaItem

// Resolves the content type for the item at the given index.
class ProfileScreenItemsContentType(
    private val items: List<MediaItem>,
    private val contentType: (item: MediaItem) -> Any?,
) : (Int) -> Any? {
    /**
     * A null content type is allowed and is returned unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
