/*
 * Maintenance flag plus message, which default to inactive with an empty message.
 */
package app.my.cimovie.domain.config.model

data class MaintenanceConfig(
    val isActive: Boolean = false,
    val message: String = "",
)
