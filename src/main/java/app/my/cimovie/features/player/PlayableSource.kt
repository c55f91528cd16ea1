/*
 * Describes one stream: its URL and quality label, plus an optional dub flag, size, resolution,
 * type and voice id.
 */
package app.my.cimovie.features.player

import java.io.Serializable

data class PlayableSource(
    val url: String,
    val quality: String,
    val isDubbed: Boolean = false,
    val size: String = "",
    val resolution: Int = 0,
    val type: String = "",
    val voiceId: String? = null,
) : Serializable
