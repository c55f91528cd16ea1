/*
 * Immutable detail record for one title, with number-like values such as rating, year and
 * seasonsCount held as strings.
 */
package app.my.cimovie.domain.media.model

/**
 * Callers may omit the last three arguments: the defaults mean not a series, no season groups and
 * no trailer.
 */
data class MediaDetail(
    val id: Long,
    val title: String,
    val originalTitle: String,
    val posterUrl: String,
    val backdropUrl: String,
    val rating: String,
    val year: String,
    val ageRating: String,
    val seasonsCount: String,
    val audioBadge: String,
    val synopsis: String,
    val genres: List<String>,
    val cast: List<CastMember>,
    val episodes: List<EpisodeItem>,
    val downloadQualities: List<DownloadQuality>,
    val seasonGroups: List<SeasonGroup> = emptyList(),
    val isSeries: Boolean = false,
    val trailerUrl: String? = null
)
