/*
 * Carries one source's settings decoded by kotlinx.serialization; every property has a default, so
 * JSON lacking any key still decodes.
 */
package app.my.cimovie.data.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults fill only absent keys; an explicit null for these non-null fields fails decoding unless
 * the Json instance coerces input values.
 */
@Serializable
data class DelfanConfigDto(
    val title:               String = "دلفان",
    val subtitle:            String = "",
    val type:                String = "delfan",
    val order:               Int    = 2,
    val icon:                String = "",
    @SerialName("auth_url")          val authUrl:          String = "http://auth.example/app-plus/users.php?key=YOUR_API_KEY&action=login",
    @SerialName("api_key")           val apiKey:           String = "YOUR_API_KEY",
    @SerialName("data_host")         val dataHost:         String = "http://data.example",
    @SerialName("poster_cdn_base_url") val posterCdnBaseUrl: String = "http://posters.example/",
)
