/*
 * Holds one decoded series record.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; the "_embedded" key maps to embedded, which is null when the key is absent.
 */
@Serializable
data class SeriesDto(
    val id: Long,
    val slug: String = "",
    val link: String = "",
    val date: String = "",
    val title: TitleDto = TitleDto(),
    @SerialName("_embedded") val embedded: EmbeddedDto? = null
)
