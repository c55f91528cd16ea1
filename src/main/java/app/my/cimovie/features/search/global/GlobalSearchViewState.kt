/*
 * Models the search screen as Loading, Error carrying a message, or Content holding the query,
 * current results and whether a search is running.
 */
package app.my.cimovie.features.search.global

import app.my.cimovie.domain.search.model.SearchItem

sealed interface GlobalSearchViewState {
    data object Loading : GlobalSearchViewState

    data class Error(
        val message: String
    ) : GlobalSearchViewState

    data class Content(
        val query: String = "",
        val searchResults: List<SearchItem> = emptyList(),
        val isSearching: Boolean = false
    ) : GlobalSearchViewState
}
