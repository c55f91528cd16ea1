/*
 * Models the main screen's state as exactly one of three cases: loading, loaded media and category
 * lists, or an error message.
 */
package app.my.cimovie.features.main

import app.my.cimovie.domain.category.model.CategoryItem
import app.my.cimovie.domain.media.model.MediaItem

sealed interface MainViewState {
    data object Loading : MainViewState

    /**
     * selectedTab starts at HomeTab.UPDATED unless a caller passes another tab.
     */
    data class Success(
        val featured: List<MediaItem>,
        val latestMovies: List<MediaItem>,
        val latestSeries: List<MediaItem>,
        val categories: List<CategoryItem>,
        val selectedTab: HomeTab = HomeTab.UPDATED,
    ) : MainViewState

    data class Error(
        val message: String,
    ) : MainViewState
}
