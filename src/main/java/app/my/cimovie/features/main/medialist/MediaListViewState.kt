/*
 * Models the media list's three states: loading, an error message, or loaded items together with
 * the page number, load-more flags and an optional error from a later page.
 */
package app.my.cimovie.features.main.medialist

import app.my.cimovie.domain.media.model.MediaItem

sealed interface MediaListViewState {
    data object Loading : MediaListViewState
    data class Content(
        val title: String,
        val type: MediaListType,
        val items: List<MediaItem>,
        val currentPage: Int = 1,
        val isLoadingMore: Boolean = false,
        val canLoadMore: Boolean = true,
        val errorMessage: String? = null
    ) : MediaListViewState
    data class Error(val message: String) : MediaListViewState
}
