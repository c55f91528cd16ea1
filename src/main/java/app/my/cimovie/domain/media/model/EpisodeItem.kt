/*
 * Immutable episode entry identified by season and episode number, with optional media links
 * defaulting to empty.
 */
package app.my.cimovie.domain.media.model

data class EpisodeItem(
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val duration: String,
    val thumbnailUrl: String = "",
    val videoUrl: String = "",
    val isDubbed: Boolean = false,
    val quality: String = "720p",
    val resolution: Int = 720,
    val size: String = ""
)
