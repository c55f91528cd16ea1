/*
 * Decodes one post with kotlinx.serialization; only id is required, and other fields take defaults
 * when absent.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The embedded value comes from the "_embedded" key and stays null when that key is missing.
 */
@Serializable
data class PostDto(
    val id: Long,
    val slug: String = "",
    val link: String = "",
    val date: String = "",
    val title: TitleDto = TitleDto(),
    @SerialName("_embedded") val embedded: EmbeddedDto? = null,
)
