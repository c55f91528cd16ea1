/*
 * Wraps decoded DelfanMediaDto items with stateAll and msg; an absent all key yields null, not an
 * empty list.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DelfanMediaListResponseDto(
    val all: List<DelfanMediaDto>? = null,
    @SerialName("state_all")
    val stateAll: String? = null,
    val msg: String? = null
)
