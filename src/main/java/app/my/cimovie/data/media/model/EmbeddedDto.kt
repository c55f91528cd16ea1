/*
 * Decodes an optional wp:featuredmedia array; the list stays null when the key is absent.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EmbeddedDto(
    @SerialName("wp:featuredmedia")
    val featuredMedia: List<MediaDetailsDto>? = null
)
