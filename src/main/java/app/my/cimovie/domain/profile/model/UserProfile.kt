/*
 * Holds one user's identity, avatar and subscription details, with the expiry kept as plain text.
 */
package app.my.cimovie.domain.profile.model

data class UserProfile(
    val id: Long,
    val name: String,
    val username: String,
    val email: String,
    val avatarUrl: String,
    val subscriptionTier: String,
    val subscriptionExpiry: String
)
