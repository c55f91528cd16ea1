/*
 * Serializable search response: status strings, two optional integers, an optional size and the
 * result items.
 */
package app.my.cimovie.data.search.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let JSON with missing keys still decode.
 */
@Serializable
data class DelfanSearchResponseDto(
    @SerialName("state_all") val stateAll: String = "",
    @SerialName("is_end") val isEnd: String = "",
    val q1: Int? = null,
    val q2: Int? = null,
    @SerialName("tx_size") val txSize: String? = null,
    val all: List<DelfanSearchItemDto> = emptyList()
)
