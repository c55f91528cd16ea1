/*
 * Models one media item decoded by kotlinx.serialization; every property has a default, so JSON
 * lacking any key still decodes.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

/**
 * Scalars default to null and lists to empty, so callers must null-check scalars but can iterate
 * genres, sources and country directly.
 */
@Serializable
data class CCloudMediaDto(
    val id: Long? = null,
    val title: String? = null,
    val type: String? = null,
    val description: String? = null,
    val year: Int? = null,
    val rating: Double? = null,
    val imdb: Double? = null,
    val duration: String? = null,
    val image: String? = null,
    val cover: String? = null,
    val genres: List<CCloudGenreDto> = emptyList(),
    val sources: List<CCloudSourceDto> = emptyList(),
    val country: List<CCloudCountryDto> = emptyList()
)
