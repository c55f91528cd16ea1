/*
 * Serializable wrapper holding one rendered title string, which is empty when the field is
 * missing.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

@Serializable
data class TitleDto(
    val rendered: String = ""
)
