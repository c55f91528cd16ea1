/*
 * Fulfils the search contract by passing each call and its arguments unchanged to the injected
 * remote data source. It adds no caching, mapping or error handling, so exceptions from the data
 * source reach the caller directly.
 */
package app.my.cimovie.data.search.repository

import app.my.cimovie.data.search.datasource.SearchRemoteDataSource
import app.my.cimovie.data.search.model.AdvancedSearchFilterDto
import app.my.cimovie.data.search.model.AdvancedSearchItemDto
import app.my.cimovie.data.search.model.SearchResultDto
import javax.inject.Inject
import javax.inject.Singleton

/**
 * پیاده‌سازی مخزن جستجو
 * Search repository implementation
 */
@Singleton
class SearchRepositoryImpl @Inject constructor(
    private val remoteDataSource: SearchRemoteDataSource
) : SearchRepository {
    
    override suspend fun search(query: String, perPage: Int): List<SearchResultDto> {
        return remoteDataSource.search(query, perPage)
    }
    
    override suspend fun advancedSearch(filter: AdvancedSearchFilterDto): List<AdvancedSearchItemDto> {
        return remoteDataSource.advancedSearch(filter)
    }
    
    /**
     * The returned map comes straight from the data source, with its keys and grouping untouched.
     */
    override suspend fun searchAllServers(query: String, perPage: Int): Map<String, List<SearchResultDto>> {
        return remoteDataSource.searchAllServers(query, perPage)
    }
}
