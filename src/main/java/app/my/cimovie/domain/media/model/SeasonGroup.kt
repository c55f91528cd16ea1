/*
 * Immutable record of one season's episode list, marked by seasonNumber and a dubbed flag, with
 * title and status as text.
 */
package app.my.cimovie.domain.media.model

data class SeasonGroup(
    val seasonNumber: Int,
    val isDubbed: Boolean,
    val title: String,
    val status: String,
    val episodes: List<EpisodeItem>
)
