/*
 * Serializable settings of the CCloud source inside the app config: display fields, activation
 * flags, API base and key, helper servers and IPTV data locations. Every property has a default,
 * so keys missing from the JSON decode to these values, and a config built with no arguments holds
 * them too. SerialName maps the snake_case JSON keys onto the camelCase properties.
 */
package app.my.cimovie.data.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CCloudConfigDto(
    val title:               String  = "C-Cloud",
    val subtitle:            String  = "",
    val type:                String  = "ccloud",
    val order:               Int     = 3,
    val icon:                String  = "",
    @SerialName("is_active")              val isActive:            Boolean      = true,
    @SerialName("is_coming_soon")         val isComingSoon:        Boolean      = false,
    @SerialName("base_url")               val baseUrl:             String       = "https://primary-api.example/api/",
    @SerialName("api_key")                val apiKey:              String       = "",
    @SerialName("helper_servers")         val helperServers:       List<String> = listOf("https://helper-one.example", "https://helper-two.example"),
    @SerialName("iptv_metadata_url")      val iptvMetadataUrl:     String       = "https://raw.githubusercontent.com/TVGarden/tv-garden-channel-list/refs/heads/main/channels/raw/countries_metadata.json",
    @SerialName("iptv_channels_base_url") val iptvChannelsBaseUrl: String       = "https://raw.githubusercontent.com/TVGarden/tv-garden-channel-list/refs/heads/main/channels/raw/countries/",
)
