/*
 * Keeps the search screen's state in one StateFlow and updates it as typed text, on-screen key
 * presses and category choices arrive. Typed text and key presses all end up in onQueryChange. A
 * query of two or more characters starts a search in viewModelScope, and that search cancels any
 * earlier one. Shorter or blank queries clear the results instead. The currentQuery and
 * currentCategory fields hold the same values as the state, so updateContentState can use them as
 * defaults.
 */
package app.my.cimovie.features.search

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.my.cimovie.domain.search.model.SearchItem
import app.my.cimovie.domain.search.usecase.SearchMediaUseCase
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel @Inject constructor(
    private val searchMediaUseCase: SearchMediaUseCase
) : ViewModel() {

    /**
     * Every update copies a Content value, so the screen starts in Content rather than Loading.
     */
    private val _viewState = MutableStateFlow<SearchViewState>(SearchViewState.Content())
    val viewState: StateFlow<SearchViewState> = _viewState.asStateFlow()

    private var searchJob: Job? = null
    /**
     * The virtual keyboard methods edit this copy of the text, not the state's query.
     */
    private var currentQuery = ""
    private var currentCategory = "Action"

    /**
     * Handles text changes in the search box.
     */
    fun onQueryChange(query: String) {
        currentQuery = query
        // A search still running for the previous text must not put its results back.
        searchJob?.cancel()
        if (query.isBlank()) {
            updateContentState("", searchResults = emptyList(), isSearching = false)
            return
        }

        // For example, "a" clears the results without a search, while "ab" starts one.
        if (query.length >= 2) {
            // Old results stay visible until the new search replaces them, because no result list
            // is passed here.
            updateContentState(query = query)
            performSearch(query) // Trigger query
        } else {
            updateContentState(query = query, searchResults = emptyList(), isSearching = false)
        }
    }

    /**
     * Handles virtual key presses in the on-screen keyboard.
     */
    fun onVirtualKeyClick(key: String) {
        // For example, "ab" plus "c" becomes "abc", and that text then takes the normal
        // onQueryChange path.
        currentQuery += key
        onQueryChange(currentQuery)
    }

    fun onVirtualBackspace() {
        // When the text is already empty, nothing happens, so no state update is made.
        if (currentQuery.isNotEmpty()) {
            currentQuery = currentQuery.dropLast(1)
            onQueryChange(currentQuery)
        }
    }

    fun onVirtualClear() {
        currentQuery = ""
        searchJob?.cancel()
        updateContentState("", searchResults = emptyList(), isSearching = false)
    }

    fun onSelectCategory(category: String) {
        currentCategory = category
        updateContentState(selectedCategory = category)
    }

    private fun performSearch(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            updateContentState(isSearching = true)
            
            searchMediaUseCase(query, 40)
                .onSuccess { results ->
                    Log.d("SearchVM", "performSearch success: ${results.size} items")
                    updateContentState(searchResults = results, isSearching = false)
                }
                .onFailure { error ->
                    Log.e("SearchVM", "performSearch failure", error)
                    // A failed search keeps the previous results and only turns off the searching
                    // flag; no Error state is set.
                    updateContentState(isSearching = false)
                }
        }
    }

    /**
     * A null argument keeps the current value, and query and category default to the fields above.
     */
    private fun updateContentState(
        query: String = currentQuery,
        selectedCategory: String = currentCategory,
        searchResults: List<SearchItem>? = null,
        isSearching: Boolean? = null
    ) {
        val current = _viewState.value
        // In Loading or Error the update is dropped.
        if (current is SearchViewState.Content) {
            _viewState.value = current.copy(
                query = query,
                selectedCategory = selectedCategory,
                searchResults = searchResults ?: current.searchResults,
                isSearching = isSearching ?: current.isSearching
            )
        }
    }
}
