/*
 * Defines the suspend calls for remote search: a plain search, a search across several servers
 * grouped by a string key, and a filtered advanced search, all of which need a coroutine.
 */
package app.my.cimovie.data.search.datasource

import app.my.cimovie.data.search.model.AdvancedSearchFilterDto
import app.my.cimovie.data.search.model.AdvancedSearchItemDto
import app.my.cimovie.data.search.model.SearchResultDto
import java.security.NoSuchAlgorithmException

interface SearchRemoteDataSource {
    @Throws(NoSuchAlgorithmException::class)
    suspend fun search(query: String, perPage: Int = 15): List<SearchResultDto>
    /**
     * An implementation that does not override this returns an empty map.
     */
    suspend fun searchAllServers(query: String, perPage: Int = 15): Map<String, List<SearchResultDto>> = emptyMap()
    @Throws(NoSuchAlgorithmException::class)
    suspend fun advancedSearch(filter: app.my.cimovie.data.search.model.AdvancedSearchFilterDto): List<app.my.cimovie.data.search.model.AdvancedSearchItemDto>
}
