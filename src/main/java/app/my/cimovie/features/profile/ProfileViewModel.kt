/*
 * Keeps the profile screen's state in one StateFlow that starts as Loading and becomes Success
 * once three use cases have returned. loadProfileData runs those use cases at the same time and
 * merges their results. onSelectTab and performLogin only change a state that is already Success,
 * so calls made while loading do nothing.
 */
package app.my.cimovie.features.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.my.cimovie.domain.media.usecase.GetContinueWatchingUseCase
import app.my.cimovie.domain.media.usecase.GetWatchlistUseCase
import app.my.cimovie.domain.profile.model.ProfileTab
import app.my.cimovie.domain.profile.usecase.GetProfileUseCase
import app.my.cimovie.domain.profile.usecase.LoginUseCase

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel @Inject constructor(
    private val getProfileUseCase: GetProfileUseCase,
    private val loginUseCase: LoginUseCase,
    private val getWatchlistUseCase: GetWatchlistUseCase,
    private val getContinueWatchingUseCase: GetContinueWatchingUseCase
) : ViewModel() {

    private val _viewState = MutableStateFlow<ProfileViewState>(ProfileViewState.Loading)
    val viewState: StateFlow<ProfileViewState> = _viewState.asStateFlow()

    init {
        loadProfileData()
    }

    fun loadProfileData() {
        viewModelScope.launch {
            // Reloading replaces any earlier Success, so the chosen tab goes back to WATCHLIST
            // when the new state arrives.
            _viewState.value = ProfileViewState.Loading

            // Run concurrently
            val profileDeferred = async { getProfileUseCase() }
            val watchlistDeferred = async { getWatchlistUseCase() }
            val continueWatchingDeferred = async { getContinueWatchingUseCase() }

            // The three calls run in parallel even though they are awaited in order. A failure
            // becomes null or an empty list, so this method always ends in Success and never in an
            // error state.
            val profile = profileDeferred.await().getOrNull()
            val watchlist = watchlistDeferred.await().getOrNull() ?: emptyList()
            // featuredItem prefers continue-watching. For example, an empty continueWatching with
            // a watchlist of [A, B] gives A, and two empty lists give null.
            val continueWatching = continueWatchingDeferred.await().getOrNull() ?: emptyList()

            // Fallback values when the profile could not be loaded
            _viewState.value = ProfileViewState.Success(
                userName = profile?.name ?: "Sam K.",
                userSubtitle = profile?.username ?: "samk",
                email = profile?.email ?: "samk@mail.example",
                subscriptionTier = profile?.subscriptionTier ?: "VIP Gold",
                subscriptionExpiry = profile?.subscriptionExpiry ?: "1403/12/29",
                selectedMenuTab = ProfileTab.WATCHLIST,
                watchlist = watchlist,
                continueWatching = continueWatching,
                featuredItem = continueWatching.firstOrNull() ?: watchlist.firstOrNull()
            )
        }
    }

    fun onSelectTab(tab: ProfileTab) {
        val currentState = _viewState.value
        if (currentState is ProfileViewState.Success) {
            // copy keeps the loaded lists and user fields and changes only the tab.
            _viewState.value = currentState.copy(selectedMenuTab = tab)
        }
    }

    fun performLogin(username: String, pass: String) {
        viewModelScope.launch {
            // A failed login is ignored. On success, only name, username and email are replaced
            // and the subscription fields stay as loaded. If the state is not Success, the profile
            // is dropped.
            loginUseCase(username, pass).onSuccess { profile ->
                val currentState = _viewState.value
                if (currentState is ProfileViewState.Success) {
                    _viewState.value = currentState.copy(
                        userName = profile.name,
                        userSubtitle = profile.username,
                        email = profile.email
                    )
                }
            }
        }
    }
}
