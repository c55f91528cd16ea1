/*
 * Describes one episode by season and episode number, with an optional title and its playable
 * sources, and supports Java serialization.
 */
package app.my.cimovie.features.player

import java.io.Serializable

data class EpisodePlayableItem(
    val episodeNumber: Int,
    val seasonNumber: Int,
    val title: String = "",
    val availableSources: List<PlayableSource> = emptyList(),
) : Serializable
