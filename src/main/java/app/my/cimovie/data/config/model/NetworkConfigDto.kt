/*
 * Holds one network source's display and endpoint settings, decoded from JSON with
 * kotlinx.serialization; the snake_case keys map to the site, JSON and poster URL properties.
 */
package app.my.cimovie.data.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that lacks a key still decodes, and any missing domain or
 * URL field is left as an empty string.
 */
@Serializable
data class NetworkConfigDto(
    val title: String = "فیلم ۲ مدیا",
    val subtitle: String = "",
    val type: String = "film2media",
    val order: Int = 1,
    val icon: String = "",

    @SerialName("site_domain")
    val siteDomain: String = "",

    @SerialName("site_url")
    val siteUrl: String = "",

    @SerialName("wp_json_url")
    val wpJsonUrl: String = "",

    @SerialName("poster_cdn_domain")
    val posterCdnDomain: String = "",

    @SerialName("poster_cdn_base_url")
    val posterCdnBaseUrl: String = ""
)
