package app.my.cimovie.data.search.model

import kotlinx.serialization.Serializable

/**
 * One poster of a CCloud search or filter list; every field has a default, so missing keys still
 * decode.
 */
@Serializable
data class CCloudSearchPosterDto(
    val id: Long? = null,
    val title: String? = null,
    val type: String? = null,
    val year: Int? = null,
    val imdb: Double? = null,
    val rating: Double? = null,
    val image: String? = null,
    val cover: String? = null
)
