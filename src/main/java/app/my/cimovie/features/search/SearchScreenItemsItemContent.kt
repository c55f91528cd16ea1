/*
 * Renders the search grid cell at a given index as a poster card whose click passes that item to
 * onMediaClick.
 */
package app.my.cimovie.features.search

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.my.cimovie.domain.media.model.MediaItem

class SearchScreenItemsItemContent(
    private val items: List<MediaItem>,
    private val onMediaClick: (MediaItem) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws if index is outside items, so the grid's item count must match this list.
        val item = items[index]

        // Click handler is kept across recompositions while the callback and item stay the same.
        val onClick = remember(onMediaClick, item) { { onMediaClick(item) } }
        SearchPosterCard(
            item = item,
            onClick = onClick,
        )
    }
}
