/*
 * Models one media entry decoded from JSON.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so a key absent from the JSON decodes to null rather than throwing.
 */
@Serializable
data class DelfanMediaDto(
    val id: String? = null,
    val title: String? = null,
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    val year: String? = null,
    val imdb: String? = null,
    @SerialName("videos_id")
    val videosId: String? = null
)
