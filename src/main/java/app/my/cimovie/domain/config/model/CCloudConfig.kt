/*
 * Settings for the C-Cloud service: the defaults give an active entry that is not marked coming
 * soon, of type "ccloud", at order 3, with no helper servers.
 */
package app.my.cimovie.domain.config.model

data class CCloudConfig(
    val title: String = "C-Cloud",
    val subtitle: String = "",
    val type: String = "ccloud",
    val order: Int = 3,
    val icon: String = "",
    val isActive: Boolean = true,
    val isComingSoon: Boolean = false,
    val baseUrl: String = "",
    val apiKey: String = "",
    val helperServers: List<String> = emptyList(),
    val iptvMetadataUrl: String = "",
    val iptvChannelsBaseUrl: String = "",
)
