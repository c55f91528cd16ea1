/*
 * Serializable update-check settings: latest and minimum required version codes, a force flag,
 * download location, title and changelog lines. Each property takes its default when its key is
 * absent from the JSON.
 */
package app.my.cimovie.data.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateConfigDto(
    @SerialName("latest_version_code") val latestVersionCode: Int = 1,
    @SerialName("latest_version_name") val latestVersionName: String = "1.0.0",
    @SerialName("min_required_version_code") val minRequiredVersionCode: Int = 1,
    @SerialName("force_update") val forceUpdate: Boolean = false,
    @SerialName("download_url") val downloadUrl: String = "",
    @SerialName("title") val title: String = "",
    @SerialName("changelog") val changelog: List<String> = emptyList(),
)
