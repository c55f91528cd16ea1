/*
 * Describes the latest app release and the minimum version code still allowed, plus a download
 * link and changelog lines.
 */
package app.my.cimovie.domain.config.model

data class UpdateConfig(
    val latestVersionCode: Int = 1,
    val latestVersionName: String = "1.0.0",
    val minRequiredVersionCode: Int = 1,
    val forceUpdate: Boolean = false,
    val downloadUrl: String = "",
    val title: String = "",
    val changelog: List<String> = emptyList(),
)
