/*
 * Immutable summary of one movie or series entry.
 */
package app.my.cimovie.domain.media.model

/**
 * Unless given, year defaults to the fixed text "2024", and rating, backdropUrl and overview
 * default to empty.
 */
data class MediaItem(
    val id: Long,
    val title: String,
    val posterUrl: String,
    val date: String,
    val type: MediaType,
    val link: String,
    val rating: String = "",
    val year: String = "2024",
    val backdropUrl: String = "",
    val overview: String = ""
)
