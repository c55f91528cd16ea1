/*
 * Lists the search screen's possible states: loading, an error with a message, or content with the
 * query, categories, results and searching flag.
 */
package app.my.cimovie.features.search

import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.search.model.SearchItem

sealed interface SearchViewState {
    data object Loading : SearchViewState
    data class Error(val message: String) : SearchViewState
    /**
     * The default category "Action" matches the ViewModel's starting currentCategory.
     */
    data class Content(
        val query: String = "",
        val selectedCategory: String = "Action",
        val categories: List<String> = listOf("Action", "Comedy", "Drama", "Sci-Fi", "Animation", "Crime"),
        val searchResults: List<SearchItem> = emptyList(),
        val recommendedMedia: List<MediaItem> = emptyList(),
        val isSearching: Boolean = false
    ) : SearchViewState
}
