/*
 * Holds the profile screen's state as one of three cases: loading, a loaded profile, or an error
 * with a message.
 */
package app.my.cimovie.features.profile

import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.profile.model.ProfileTab

sealed interface ProfileViewState {
    data object Loading : ProfileViewState
    /**
     * Every field has a default, so a bare Success() is valid; both lists start empty and
     * featuredItem is null.
     */
    data class Success(
        val userName: String = "Sam K.",
        val userSubtitle: String = "سامک",
        val email: String = "sam@app.example",
        val subscriptionTier: String = "VIP Gold",
        val subscriptionExpiry: String = "1403/12/29",
        val selectedMenuTab: ProfileTab = ProfileTab.WATCHLIST,
        val watchlist: List<MediaItem> = emptyList(),
        val continueWatching: List<MediaItem> = emptyList(),
        val featuredItem: MediaItem? = null
    ) : ProfileViewState
    data class Error(val message: String) : ProfileViewState
}
