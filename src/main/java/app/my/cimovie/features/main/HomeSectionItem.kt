/*
 * Draws one poster card in a home section row, wider on TV, and wires it into focus handling by a
 * string id that the caller uses for focus lookup and for focus callbacks.
 */
package app.my.cimovie.features.main

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.features.main.components.CiMoviePosterCard

@Composable
internal fun HomeSectionItem(
    items: List<MediaItem>,
    index: Int,
    isTv: Boolean,
    focusRequesterFor: (String) -> FocusRequester,
    onItemFocused: (String) -> Unit,
    onMediaClick: (MediaItem) -> Unit
) {
    // The index must lie within the bounds of items, or this line throws.
    val item = items[index]
    // For example, item id 42 gives "media_42"; the same id is used for the FocusRequester lookup
    // and for the focus callback.
    val id = "media_${item.id}"
    // 144 dp wide on TV, 112 dp otherwise.
    val imageWidth = if (isTv) 144.dp else 112.dp
    CiMoviePosterCard(
        item = item,
        onClick = { onMediaClick(item) },
        modifier = Modifier
            .width(imageWidth)
            .focusRequester(focusRequesterFor(id))
            .onFocusChanged { if (it.isFocused) onItemFocused(id) }
    )
}
