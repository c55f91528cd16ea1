/*
 * Turns a list of search results into poster cards in a lazy grid. Each optional per-item lambda
 * is wrapped in an adapter that looks the result up by index in the same list. Each card gets a
 * remembered click action bound to its result.
 */
package app.my.cimovie.features.search.global

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.remember

import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.search.model.SearchItem

// Adds one poster card per search result, mapping the per-item key, span and content type to grid indices.
internal fun LazyGridScope.GlobalItemContent(
  items: List<SearchItem>,
  onMediaClick: (MediaItem) -> Unit,
  key: ((SearchItem) -> Any)? = null,
  span: (LazyGridItemSpanScope.(SearchItem) -> GridItemSpan)? = null,
  contentType: (SearchItem) -> Any? = { null },
) {
  // A null key or span is passed through as null, so the grid keeps its default; content type
  // always gets an adapter.
  items(
    count = items.size,
    key = if (key != null) GlobalItemKey(
      key = key,
      items = items,
    ) else null,
    span = if (span != null) GlobalItemSpan(
      span = span,
      items = items,
    ) else null,
    contentType = GlobalItemContentType(
      contentType = contentType,
      items = items,
    ),
  ) { index ->
    val item = items[index]
    // Keyed on both callback and item, so the action is rebuilt only when either changes.
    val onClick = remember(onMediaClick, item) { GlobalSearchMediaClickAction(onMediaClick, item) }
    GlobalSearchPosterCard(item, onClick)
  }
}
