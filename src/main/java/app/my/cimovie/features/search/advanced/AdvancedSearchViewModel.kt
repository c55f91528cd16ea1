/*
 * Holds the state of an advanced search screen and runs paged searches against the active service.
 * The filter option lists and the default sort come from a per-service table. The state is seeded
 * from the current service at construction, and re-seeded whenever the observed service changes,
 * which also starts a fresh search. Most selection handlers store one field and rerun page 1 at
 * once, while query and year-range edits only store values until applyFilters runs. applyFilters
 * and loadNextPage share one job slot, so starting either cancels the search still running.
 */
package app.my.cimovie.features.search.advanced

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.config.usecase.GetActiveServiceUseCase
import app.my.cimovie.domain.config.usecase.ObserveActiveServiceUseCase
import app.my.cimovie.domain.search.model.AdvancedSearchFilter
import app.my.cimovie.domain.search.usecase.ExecuteAdvancedSearchUseCase

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdvancedSearchViewModel @Inject constructor(
    private val executeAdvancedSearchUseCase: ExecuteAdvancedSearchUseCase,
    private val getActiveServiceUseCase: GetActiveServiceUseCase,
    private val observeActiveServiceUseCase: ObserveActiveServiceUseCase,
) : ViewModel() {

    /** Per-service filter options */
    private data class ServiceFilterConfig(
        val defaultSort: String,
        val genres: List<FilterOption>,
        val countries: List<FilterOption>,
        val sorts: List<FilterOption>,
    )

    private companion object {
        /**
         * The when has no else branch, so a new AppService value will not compile until it gets
         * its own entry here.
         */
        fun getServiceFilterConfig(service: AppService): ServiceFilterConfig = when (service) {
            AppService.FILM2MEDIA -> ServiceFilterConfig(
                defaultSort = "newest",
                genres = AdvancedSearchViewState.genreOptions,
                countries = AdvancedSearchViewState.countryOptions,
                sorts = AdvancedSearchViewState.sortOptions,
            )
            AppService.CCLOUD -> ServiceFilterConfig(
                defaultSort = "created",
                genres = AdvancedSearchViewState.ccloudGenreOptions,
                countries = AdvancedSearchViewState.ccloudCountryOptions,
                sorts = AdvancedSearchViewState.ccloudSortOptions,
            )
            AppService.DELFAN -> ServiceFilterConfig(
                defaultSort = "YearNew",
                genres = AdvancedSearchViewState.delfanGenreOptions,
                countries = AdvancedSearchViewState.delfanCountryOptions,
                sorts = AdvancedSearchViewState.delfanSortOptions,
            )
        }

        /**
         * Only the service-specific fields are set; every other field keeps its constructor
         * default, which is why resetFilters can use this to clear the query, selections and
         * loaded items.
         */
        fun createInitialViewState(service: AppService): AdvancedSearchViewState {
            val config = getServiceFilterConfig(service)
            return AdvancedSearchViewState(
                selectedSortBy = config.defaultSort,
                availableGenres = config.genres,
                availableCountries = config.countries,
                availableSortOptions = config.sorts,
            )
        }
    }

    /**
     * The active service is read synchronously, so the first state already carries that service's
     * option lists before the observer emits.
     */
    private val _viewState = MutableStateFlow(createInitialViewState(getActiveServiceUseCase()))
    val viewState: StateFlow<AdvancedSearchViewState> = _viewState.asStateFlow()

    /**
     * Holds whichever search, first page or next page, was launched last; each launcher cancels it
     * before replacing it.
     */
    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            // Each emission switches the option lists and resets the sort to that service's
            // default. The selected genre and country ids are left as they were.
            observeActiveServiceUseCase().collect { service ->
                val config = getServiceFilterConfig(service)
                _viewState.update {
                    it.copy(
                        selectedSortBy = config.defaultSort,
                        availableGenres = config.genres,
                        availableCountries = config.countries,
                        availableSortOptions = config.sorts,
                    )
                }
                // Reruns the search from page 1 so the visible items match the new service's
                // options.
                applyFilters()
            }
        }
    }

    /**
     * Stores the text only; no search runs until applyFilters is called.
     */
    fun onQueryChange(query: String) {
        _viewState.update { it.copy(query = query) }
    }

    fun onTypeSelected(type: String) {
        _viewState.update { it.copy(selectedType = type) }
        applyFilters()
    }

    fun onGenreSelected(genreId: String) {
        _viewState.update { it.copy(selectedGenreId = genreId) }
        applyFilters()
    }

    fun onSortSelected(sortBy: String) {
        _viewState.update { it.copy(selectedSortBy = sortBy) }
        applyFilters()
    }

    fun onImdbRateSelected(rate: String) {
        _viewState.update { it.copy(selectedImdbRate = rate) }
        applyFilters()
    }

    fun onCountrySelected(countryId: String) {
        _viewState.update { it.copy(selectedCountryId = countryId) }
        applyFilters()
    }

    fun onToggleDubbed(enabled: Boolean) {
        _viewState.update { it.copy(isDubbed = enabled) }
        applyFilters()
    }

    fun onToggleSubtitle(enabled: Boolean) {
        _viewState.update { it.copy(isSubtitle = enabled) }
        applyFilters()
    }

    fun onToggleSuggested(enabled: Boolean) {
        _viewState.update { it.copy(isSuggested = enabled) }
        applyFilters()
    }

    /**
     * Like the query, the year range is only stored and takes effect on the next applyFilters.
     */
    fun onYearRangeChanged(min: Int, max: Int) {
        _viewState.update { it.copy(minYear = min, maxYear = max) }
    }

    fun toggleMoreFilters() {
        _viewState.update { it.copy(isMoreFiltersExpanded = !it.isMoreFiltersExpanded) }
    }

    /**
     * Always searches page 1 and replaces the item list. hasMorePages is true whenever a page
     * returns anything, so the last full page leads to one more request. For example, page 3
     * returns 20 items and keeps paging on; page 4 returns 0 items and paging stops.
     */
    fun applyFilters() {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // isLoadingMore is cleared here because a cancelled loadNextPage never reaches its own
            // reset and would otherwise leave the flag stuck true. Also, _viewState.value is read
            // only after this update, so the filter sees the latest selections.
            _viewState.update { it.copy(isLoading = true, isLoadingMore = false, page = 1, errorMessage = null) }

            val state = _viewState.value
            val filter = AdvancedSearchFilter(
                query = state.query,
                type = state.selectedType,
                genreId = state.selectedGenreId,
                sortBy = state.selectedSortBy,
                imdbRate = state.selectedImdbRate,
                madeByCountryId = state.selectedCountryId,
                dubbed = state.isDubbed,
                subtitle = state.isSubtitle,
                suggest = state.isSuggested,
                minYear = state.minYear,
                maxYear = state.maxYear,
                page = 1
            )

            // On failure the previous items stay on screen. The error text falls back to a fixed
            // message when the exception has no localized message.
            executeAdvancedSearchUseCase(filter)
                .onSuccess { results ->
                    _viewState.update {
                        it.copy(
                            items = results,
                            isLoading = false,
                            hasMorePages = results.isNotEmpty()
                        )
                    }
                }
                .onFailure { error ->
                    _viewState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = error.localizedMessage ?: "خطا در دریافت اطلاعات"
                        )
                    }
                }
        }
    }

    fun loadNextPage() {
        val state = _viewState.value
        // Skips the call while page 1 or another page is loading, or once a page has come back
        // empty.
        if (state.isLoading || state.isLoadingMore || !state.hasMorePages) return

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // The page number comes from the snapshot taken before launch, so from page 1 this
            // requests page 2. page advances only on success, so a failed load leaves the same
            // page to be requested again.
            val nextPage = state.page + 1
            _viewState.update {
                it.copy(isLoadingMore = true)
            }

            val filter = AdvancedSearchFilter(
                query = state.query,
                type = state.selectedType,
                genreId = state.selectedGenreId,
                sortBy = state.selectedSortBy,
                imdbRate = state.selectedImdbRate,
                madeByCountryId = state.selectedCountryId,
                dubbed = state.isDubbed,
                subtitle = state.isSubtitle,
                suggest = state.isSuggested,
                minYear = state.minYear,
                maxYear = state.maxYear,
                page = nextPage
            )

            executeAdvancedSearchUseCase(filter)
                .onSuccess { results ->
                    _viewState.update {
                        it.copy(
                            items = it.items + results,
                            isLoadingMore = false,
                            page = nextPage,
                            hasMorePages = results.isNotEmpty()
                        )
                    }
                }
                .onFailure {
                    // A failure clears only the loading flag and sets no error message. page and
                    // hasMorePages stay as they were, so the next call retries the same page.
                    _viewState.update {
                        it.copy(isLoadingMore = false)
                    }
                }
        }
    }

    /**
     * Replaces the whole state, discarding items and selections, and then searches page 1 with the
     * service's defaults.
     */
    fun resetFilters() {
        _viewState.value = createInitialViewState(getActiveServiceUseCase())
        applyFilters()
    }
}
