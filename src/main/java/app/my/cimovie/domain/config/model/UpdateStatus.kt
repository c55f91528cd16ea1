/*
 * Three outcomes of an update check; both update cases carry the remote update config.
 */
package app.my.cimovie.domain.config.model

/**
 * App Update Status
 */
sealed interface UpdateStatus {
    data object UpToDate : UpdateStatus
    data class OptionalUpdate(val update: UpdateConfig) : UpdateStatus
    data class ForceUpdate(val update: UpdateConfig) : UpdateStatus
}
