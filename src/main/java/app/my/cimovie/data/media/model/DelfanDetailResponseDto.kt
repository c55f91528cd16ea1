/*
 * Wraps the detail list read from the JSON key "detiles", null when that key is absent.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DelfanDetailResponseDto(@SerialName("detiles") val details: List<DelfanDetailDto>? = null)
