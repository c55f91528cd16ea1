/*
 * Decides an update status from the installed version code, a remote update config and an optional
 * dismissed version; branches are tried in order, so the first match wins.
 */
package app.my.cimovie.domain.config.usecase

import app.my.cimovie.domain.config.model.UpdateConfig
import app.my.cimovie.domain.config.model.UpdateStatus
import javax.inject.Inject

/**
 * Check if app update is available
 */
class CheckAppUpdateUseCase @Inject constructor() {
    operator fun invoke(
        currentVersionCode: Int,
        @Suppress("UNUSED_PARAMETER") currentVersionName: String = "",
        updateConfig: UpdateConfig,
        dismissedVersion: String? = null
    ): UpdateStatus {
        return when {
            updateConfig.latestVersionCode <= currentVersionCode ->
                UpdateStatus.UpToDate

            // Checked before the dismissal branch, so a dismissed version can still be forced;
            // e.g. current 5, minimum 6 gives ForceUpdate.
            updateConfig.forceUpdate || updateConfig.minRequiredVersionCode > currentVersionCode ->
                UpdateStatus.ForceUpdate(updateConfig)

            // A dismissal matches either the latest version name or its code as text.
            dismissedVersion != null && (dismissedVersion == updateConfig.latestVersionName ||
                dismissedVersion == updateConfig.latestVersionCode.toString()) ->
                UpdateStatus.UpToDate

            else -> UpdateStatus.OptionalUpdate(updateConfig)
        }
    }
}
