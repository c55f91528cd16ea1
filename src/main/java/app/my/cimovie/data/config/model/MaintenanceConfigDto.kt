/*
 * Holds a maintenance on/off flag and message decoded from snake_case JSON keys.
 */
package app.my.cimovie.data.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys fall back to the defaults: inactive, with an empty message.
 */
@Serializable
data class MaintenanceConfigDto(
    @SerialName("is_active") val isActive: Boolean = false,
    @SerialName("message") val message: String = "",
)
