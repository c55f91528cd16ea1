/*
 * Backs the home screen: on creation it fetches featured media, latest movies, latest series (each
 * called with 1 and 12) and categories (called with 15) in parallel, then publishes one combined
 * result through viewState. The state starts as Loading and becomes Error only when featured,
 * movies and series all come back empty. Once it is Success, onSelectTab changes the selected tab
 * in place, and lastFocusedKey holds a focus key the screen can restore.
 */
package app.my.cimovie.features.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.my.cimovie.domain.category.usecase.GetCategoriesUseCase
import app.my.cimovie.domain.config.usecase.DismissUpdateUseCase
import app.my.cimovie.domain.media.usecase.GetFeaturedMediaUseCase
import app.my.cimovie.domain.media.usecase.GetLatestMoviesUseCase
import app.my.cimovie.domain.media.usecase.GetLatestSeriesUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class MainViewModel @Inject constructor(
    private val getFeaturedMediaUseCase: GetFeaturedMediaUseCase,
    private val getLatestMoviesUseCase: GetLatestMoviesUseCase,
    private val getLatestSeriesUseCase: GetLatestSeriesUseCase,
    private val getCategoriesUseCase: GetCategoriesUseCase,
    private val dismissUpdateUseCase: DismissUpdateUseCase
) : ViewModel() {
    private val _viewState = MutableStateFlow<MainViewState>(MainViewState.Loading)
    val viewState = _viewState.asStateFlow()

    /**
     * Starts at slider_thumb_0 so a fresh screen has a focus target; only setLastFocusedKey
     * changes it.
     */
    private val _lastFocusedKey = MutableStateFlow("slider_thumb_0")
    val lastFocusedKey: StateFlow<String> = _lastFocusedKey.asStateFlow()

    init {
        loadHomeFeed()
    }

    fun setLastFocusedKey(key: String) {
        _lastFocusedKey.value = key
    }

    /**
     * Fire-and-forget: nothing here waits for the launch or reports its outcome.
     */
    fun dismissUpdate(version: String) {
        viewModelScope.launch {
            dismissUpdateUseCase(version)
        }
    }

    fun loadHomeFeed() {
        viewModelScope.launch {
            // Reset to Loading so a reload shows progress, which replaces any earlier Success and
            // its selected tab.
            _viewState.value = MainViewState.Loading

            // Load all sections concurrently; a failing section doesn't cancel the others
            supervisorScope {
                val featuredD = async { getFeaturedMediaUseCase() }
                val moviesD = async { getLatestMoviesUseCase(1, 12) }
                val seriesD = async { getLatestSeriesUseCase(1, 12) }
                val categoriesD = async { getCategoriesUseCase(15) }

                // getOrElse turns a failed Result into an empty list, so one failing section
                // leaves its slot empty instead of failing the whole feed.
                val featured = featuredD.await().getOrElse { emptyList() }
                val movies = moviesD.await().getOrElse { emptyList() }
                val series = seriesD.await().getOrElse { emptyList() }
                val categories = categoriesD.await().getOrElse { emptyList() }

                // Categories are left out, so if only they load the screen still shows Error.
                if (movies.isEmpty() && series.isEmpty() && featured.isEmpty()) {
                    _viewState.value = MainViewState.Error("خطا در برقراری ارتباط با سرور. لطفاً اتصال اینترنت خود را بررسی کنید.")
                } else {
                    // Every load resets selectedTab to UPDATED.
                    _viewState.value = MainViewState.Success(
                        featured = featured,
                        latestMovies = movies,
                        latestSeries = series,
                        categories = categories,
                        selectedTab = HomeTab.UPDATED
                    )
                }
            }
        }
    }

    fun onSelectTab(tab: HomeTab) {
        val current = _viewState.value
        // Ignored while the state is Loading or Error, so a tab chosen then is not kept.
        if (current is MainViewState.Success) {
            _viewState.value = current.copy(selectedTab = tab)
        }
    }
}
