/*
 * Click handler that converts its captured search result into a media item and hands it to the
 * callback.
 */
package app.my.cimovie.features.search.global

import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.domain.search.model.SearchItem

internal class GlobalSearchMediaClickAction(
  private val onMediaClick: (MediaItem) -> Unit,
  private val item: SearchItem,
) : () -> Unit {
  override fun invoke() {
    // Only the exact subtype "series" maps to SERIES; any other value, such as "Series" or "tv",
    // maps to MOVIE.
    onMediaClick(
      MediaItem(
        item.id,
        item.title,
        item.posterUrl,
        item.year,
        if (item.subtype == "series") MediaType.SERIES else MediaType.MOVIE,
        item.url, item.rating, item.year
      )
    )
  }
}
