/*
 * Picks one playback URL for a media detail, ranking candidates with a fixed resolution preference
 * score. Movies choose among download qualities: non-dubbed first, then dubbed, then the first
 * non-blank URL. Series choose the lowest-numbered episode of the highest season, with the same
 * dubbed fallback, then widen the search to any episode of that season, then to any episode at
 * all.
 */
package app.my.cimovie.domain.media.util

import app.my.cimovie.domain.media.model.MediaDetail

object MediaPlaybackHelper {
    // Preference score for a resolution: 720p first, then 1080p, higher ones, 480p, lower ones, unknown.
    fun resolutionScore(resolution: Int): Int = when (resolution) {
        720 -> 1000
        1080 -> 900
        in 1081..Int.MAX_VALUE -> 800 + resolution.coerceAtMost(99)
        480 -> 700
        in 1..479 -> 600 + resolution / 5
        else -> 500
    }

    fun findBestPlaybackUrl(detail: MediaDetail): String? {
        if (!detail.isSeries) {
            // A movie with no download qualities uses its first episode's URL, which may be blank.
            if (detail.downloadQualities.isEmpty()) return detail.episodes.firstOrNull()?.videoUrl
            return detail.downloadQualities
                .filter { !it.isDubbed && it.url.isNotBlank() }
                .maxByOrNull { resolutionScore(it.resolution) }
                ?.url
                ?: detail.downloadQualities
                    .filter { it.isDubbed && it.url.isNotBlank() }
                    .maxByOrNull { resolutionScore(it.resolution) }
                    ?.url
                ?: detail.downloadQualities.firstOrNull { it.url.isNotBlank() }?.url
        }

        // Season groups take priority, and the flat episode list is used only when the groups
        // yield no episodes.
        val episodes = detail.seasonGroups.flatMap { it.episodes }.ifEmpty { detail.episodes }
        if (episodes.isEmpty()) return detail.downloadQualities.firstOrNull()?.url

        val latestSeason = episodes.map { it.seasonNumber }.maxOrNull() ?: 1
        // For example, if season 3 lists episodes 2 to 8, this picks episode 2 of season 3.
        val firstEpisode = episodes
            .filter { it.seasonNumber == latestSeason }
            .map { it.episodeNumber }
            .minOrNull() ?: 1

        // When scores are equal, maxByOrNull keeps the first match.
        return episodes
            .filter { it.seasonNumber == latestSeason && it.episodeNumber == firstEpisode && !it.isDubbed && it.videoUrl.isNotBlank() }
            .maxByOrNull { resolutionScore(it.resolution) }
            ?.videoUrl
            ?: episodes
                .filter { it.seasonNumber == latestSeason && it.episodeNumber == firstEpisode && it.isDubbed && it.videoUrl.isNotBlank() }
                .maxByOrNull { resolutionScore(it.resolution) }
                ?.videoUrl
            ?: episodes.firstOrNull { it.seasonNumber == latestSeason && it.videoUrl.isNotBlank() }?.videoUrl
            ?: episodes.firstOrNull { it.videoUrl.isNotBlank() }?.videoUrl
    }
}
