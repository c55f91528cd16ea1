/*
 * Holds a decoded JSON response: four optional scalar fields and four lists of DelfanMediaDto,
 * with SerialName mapping JSON keys that differ from property names.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the JSON decodes to null or an empty list
 * instead of failing.
 */
@Serializable
data class DelfanVitrinResponseDto(
    @SerialName("state_all") val stateAll: String? = null,
    val q1: Int? = null,
    val q2: Int? = null,
    @SerialName("tx_size") val txSize: String? = null,
    val vige: List<DelfanMediaDto> = emptyList(),
    @SerialName("NewMovie") val newMovie: List<DelfanMediaDto> = emptyList(),
    @SerialName("NewSerie") val newSerie: List<DelfanMediaDto> = emptyList(),
    @SerialName("updated_serie") val updatedSerie: List<DelfanMediaDto> = emptyList()
)
