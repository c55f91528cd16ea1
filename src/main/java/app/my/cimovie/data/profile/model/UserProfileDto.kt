/*
 * Serializable user profile; @SerialName maps snake_case JSON keys to these properties, and every
 * property has a default, so absent keys decode to those defaults.
 */
package app.my.cimovie.data.profile.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserProfileDto(
    val id: Long = 1,
    val name: String = "Jane D.",
    val username: String = "janed",
    val email: String = "janed@mail.example",
    @SerialName("avatar_url")
    val avatarUrl: String = "",
    @SerialName("subscription_tier")
    val subscriptionTier: String = "VIP Gold",
    @SerialName("subscription_expiry")
    val subscriptionExpiry: String = "1403/12/29"
)
