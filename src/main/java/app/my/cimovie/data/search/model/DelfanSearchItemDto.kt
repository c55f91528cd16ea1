/*
 * Decodes one search result item, mapping the snake_case keys to properties; any absent field
 * decodes as an empty string.
 */
package app.my.cimovie.data.search.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DelfanSearchItemDto(
    val id: String = "",
    val title: String = "",
    @SerialName("thumbnail_url") val thumbnailUrl: String = "",
    val year: String = "",
    val imdb: String = "",
    @SerialName("videos_id") val videosId: String = ""
)
