/*
 * Reads source_url from a media JSON object, falling back to an empty string when absent.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MediaDetailsDto(
    @SerialName("source_url") val sourceUrl: String = ""
)
