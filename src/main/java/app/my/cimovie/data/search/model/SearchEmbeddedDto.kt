/*
 * Serializable holder for the embedded featured-media list; an absent key decodes as empty.
 */
package app.my.cimovie.data.search.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchEmbeddedDto(
    @SerialName("wp:featuredmedia") val featuredMedia: List<SearchFeaturedMediaDto> = emptyList()
)
