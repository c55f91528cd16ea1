package app.my.cimovie.features.profile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import app.my.cimovie.domain.media.model.MediaItem

// Resolves the grid span for the item at the given index.
class ProfileScreenItemsSpan(
    private val items: List<MediaItem>,
    private val span: LazyGridItemSpanScope.(item: MediaItem) -> GridItemSpan,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid scope is passed on as the receiver, so span can read scope values; the index
     * follows the same bounds rule as the key.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
