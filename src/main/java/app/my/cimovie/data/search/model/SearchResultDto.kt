/*
 * Decodes one search hit from JSON; only id is required, and missing fields take their defaults.
 */
package app.my.cimovie.data.search.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Without an "_embedded" key, embedded stays null.
 */
@Serializable
data class SearchResultDto(
    val id: Long,
    val slug: String = "",
    val link: String = "",
    val date: String = "",
    val year: String = "",
    val rating: String = "",
    val type: String = "post",
    val title: SearchTitleDto = SearchTitleDto(),
    @SerialName("_embedded") val embedded: SearchEmbeddedDto? = null
)
