/*
 * Decodes a response holding a state_all string and a genre list; absent keys fall back to empty
 * values.
 */
package app.my.cimovie.data.category.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DelfanGenreCountryResponseDto(
    @SerialName("state_all")
    val stateAll: String = "",
    @SerialName("genre")
    val genres: List<DelfanGenreDto> = emptyList(),
)
