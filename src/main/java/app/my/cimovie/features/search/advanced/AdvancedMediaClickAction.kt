/*
 * Click handler that passes its captured media item to the callback when invoked.
 */
package app.my.cimovie.features.search.advanced

import app.my.cimovie.domain.media.model.MediaItem

internal class AdvancedMediaClickAction(
  private val onMediaClick: (MediaItem) -> Unit,
  private val media: MediaItem,
) : () -> Unit {
  override fun invoke() {
    onMediaClick(media)
  }
}
