/*
 * Declares the search contract: a single-query search, a filter-based advanced search, and a
 * multi-server search whose results are grouped by a String key.
 */
package app.my.cimovie.data.search.repository

import app.my.cimovie.data.search.model.AdvancedSearchFilterDto
import app.my.cimovie.data.search.model.AdvancedSearchItemDto
import app.my.cimovie.data.search.model.SearchResultDto

/**
 * اینترفیس مخزن جستجو
 * Search repository interface
 */
interface SearchRepository {
    /**
     * When a caller omits perPage it is 15. Overrides cannot redeclare defaults, so
     * implementations always receive a filled-in value.
     */
    suspend fun search(query: String, perPage: Int = 15): List<SearchResultDto>
    suspend fun advancedSearch(filter: AdvancedSearchFilterDto): List<AdvancedSearchItemDto>
    suspend fun searchAllServers(query: String, perPage: Int = 15): Map<String, List<SearchResultDto>>
}
