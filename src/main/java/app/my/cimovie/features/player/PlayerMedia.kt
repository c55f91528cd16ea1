/*
 * Bundles what the player needs for one title: the URL to play, display data, an optional season
 * and episode position, and alternative sources and episodes, all Java-serializable.
 */
package app.my.cimovie.features.player

import java.io.Serializable

data class PlayerMedia(
    val url: String,
    val title: String = "",
    val poster: String = "",
    val isSeries: Boolean = false,
    val isDubbed: Boolean = false,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val availableSources: List<PlayableSource> = emptyList(),
    val seasonEpisodes: List<EpisodePlayableItem> = emptyList(),
) : Serializable
