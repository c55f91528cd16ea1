/*
 * Turns a list of media items into poster cards in a lazy grid. Each optional per-item lambda is
 * wrapped in an adapter that looks the item up by index in the same list. Each card gets a
 * remembered click action bound to its item.
 */
package app.my.cimovie.features.search.advanced

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.remember

import app.my.cimovie.domain.media.model.MediaItem

// Adds one poster card per media item, mapping the per-item key, span and content type to grid indices.
internal fun LazyGridScope.AdvancedItemContent(
  items: List<MediaItem>,
  onMediaClick: (MediaItem) -> Unit,
  key: ((MediaItem) -> Any)? = null,
  span: (LazyGridItemSpanScope.(MediaItem) -> GridItemSpan)? = null,
  contentType: (MediaItem) -> Any? = { null },
) {
  // A null key or span is passed through as null, so the grid keeps its default; content type
  // always gets an adapter.
  items(
    count = items.size,
    key = if (key != null) AdvancedItemKey(
      key = key,
      items = items,
    ) else null,
    span = if (span != null) AdvancedItemSpan(
      span = span,
      items = items,
    ) else null,
    contentType = AdvancedItemContentType(
      contentType = contentType,
      items = items,
    ),
  ) { index ->
    val media = items[index]
    // Keyed on both callback and item, so the action is rebuilt only when either changes.
    val onClick = remember(onMediaClick, media) { AdvancedMediaClickAction(onMediaClick, media) }
    AdvancedPosterCard(media, onClick)
  }
}
