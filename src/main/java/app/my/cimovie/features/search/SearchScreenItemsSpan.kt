/*
 * Turns a per-item span function into the index-based form a lazy grid span callback takes,
 * passing the span scope through unchanged.
 */
package app.my.cimovie.features.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import app.my.cimovie.domain.media.model.MediaItem

class SearchScreenItemsSpan(
    private val span: (LazyGridItemSpanScope, MediaItem) -> GridItemSpan,
    private val items: List<MediaItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan =
        span(scope, items[index])
}
