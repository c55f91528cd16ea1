/*
 * Holds the global search screen's query, results and busy flag in a state flow, driven by either
 * typed text or on-screen key presses. Every input path goes through onQueryChange, which cancels
 * any running search and then clears results for blank text, keeps the text but skips searching
 * for one character, or starts performSearch for two or more. performSearch calls the use case in
 * viewModelScope and writes results back through updateContentState.
 */
package app.my.cimovie.features.search.global

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.my.cimovie.domain.search.model.SearchItem
import app.my.cimovie.domain.search.usecase.GlobalSearchUseCase
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GlobalSearchViewModel @Inject constructor(
    private val globalSearchUseCase: GlobalSearchUseCase
) : ViewModel() {

    companion object {
        private const val TAG = "GlobalSearchVM"
    }

    /**
     * Starts as an empty Content, and this class never sets Loading or Error, so
     * updateContentState always finds Content to copy.
     */
    private val _viewState = MutableStateFlow<GlobalSearchViewState>(GlobalSearchViewState.Content())
    public val viewState: StateFlow<GlobalSearchViewState> = _viewState.asStateFlow()

    private var searchJob: Job? = null
    /**
     * Mirrors the latest text so virtual key presses can build on it without reading it back from
     * viewState.
     */
    private var currentQuery: String = ""

    public fun onQueryChange(query: String) {
        currentQuery = query
        // A search still running for the previous text must not put its results back.
        searchJob?.cancel()
        if (query.isBlank()) {
            updateContentState(query = "", searchResults = emptyList(), isSearching = false)
            return
        }
        // For example, "a" shows no results and no spinner, while "ab" keeps its old results until
        // the new search returns.
        if (query.length >= 2) {
            updateContentState(query = query)
            performSearch(query = query)
        } else {
            updateContentState(query = query, searchResults = emptyList(), isSearching = false)
        }
    }

    public fun onVirtualKeyClick(key: String) {
        val newQuery = currentQuery + key
        onQueryChange(newQuery)
    }

    public fun onVirtualBackspace() {
        // Backspace on empty text does nothing, so no state is emitted.
        if (currentQuery.isNotEmpty()) {
            onQueryChange(currentQuery.dropLast(1))
        }
    }

    public fun onVirtualClear() {
        onQueryChange("")
    }

    private fun performSearch(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            updateContentState(isSearching = true)
            val result = globalSearchUseCase(query, 40)
            result.onSuccess { items ->
                Log.d(TAG, "performSearch success: ${items.size} items")
                updateContentState(searchResults = items, isSearching = false)
            }.onFailure { error ->
                Log.e(TAG, "performSearch failure", error)
                // On failure the previous results stay on screen and only the busy flag is
                // cleared.
                updateContentState(isSearching = false)
            }
        }
    }

    /**
     * A null argument keeps the current value, while query falls back to currentQuery; any state
     * other than Content is left untouched.
     */
    private fun updateContentState(
        query: String = currentQuery,
        searchResults: List<SearchItem>? = null,
        isSearching: Boolean? = null
    ) {
        val current = _viewState.value
        if (current is GlobalSearchViewState.Content) {
            _viewState.value = current.copy(
                query = query,
                searchResults = searchResults ?: current.searchResults,
                isSearching = isSearching ?: current.isSearching
            )
        }
    }
}
