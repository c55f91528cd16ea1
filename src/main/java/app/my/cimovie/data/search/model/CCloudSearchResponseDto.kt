/*
 * Decodes a search response; a missing posters field yields an empty list.
 */
package app.my.cimovie.data.search.model

import kotlinx.serialization.Serializable

@Serializable
data class CCloudSearchResponseDto(
    val posters: List<CCloudSearchPosterDto> = emptyList(),
)
