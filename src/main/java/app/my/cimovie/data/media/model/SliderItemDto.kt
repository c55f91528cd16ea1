/*
 * Holds one decoded slider entry.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

/**
 * Title, link and both image URLs are required; year and rating default to fixed strings.
 */
@Serializable
data class SliderItemDto(
    val title: String,
    val link: String,
    val backdropUrl: String,
    val posterUrl: String,
    val year: String = "2024",
    val rating: String = "8.5"
)
