/*
 * Carries one media entry as serializable data; every property has a default, so input missing a
 * key decodes to an empty string, zero or false.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaItemDto(
    val id: Long = 0,
    val title: String = "",
    val posterUrl: String = "",
    val backdropUrl: String = "",
    val date: String = "",
    val isSeries: Boolean = false,
    val link: String = "",
    val year: String = "",
    val rating: String = ""
)
