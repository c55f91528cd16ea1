package app.my.cimovie.features.profile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import app.my.cimovie.domain.media.model.MediaItem

// Renders the poster card for the item at the given index.
class ProfileScreenItemsContent(
    private val items: List<MediaItem>,
    private val onMediaClick: (MediaItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // The click lambda captures this item, so a click reports the item drawn here, not a fresh
        // lookup by index.
        ProfilePosterCard(item = item, onClick = { onMediaClick(item) })
    }
}
