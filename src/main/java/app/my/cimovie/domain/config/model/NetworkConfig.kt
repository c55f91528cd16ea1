/*
 * Settings for the film2media source: labels, order, icon, site and JSON endpoint URLs, and the
 * poster CDN location.
 */
package app.my.cimovie.domain.config.model

data class NetworkConfig(
    val title: String = "فیلم ۲ مدیا",
    val subtitle: String = "",
    val type: String = "film2media",
    val order: Int = 1,
    val icon: String = "",
    val siteDomain: String = "",
    val siteUrl: String = "",
    val wpJsonUrl: String = "",
    val posterCdnDomain: String = "",
    val posterCdnBaseUrl: String = "",
)
