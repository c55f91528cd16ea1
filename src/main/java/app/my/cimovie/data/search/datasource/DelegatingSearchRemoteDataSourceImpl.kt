/*
 * Routes search calls to one of three search data sources, picked from the service
 * ActiveServiceManager reports, and can also query all three at once. search and advancedSearch
 * forward unchanged to activeDataSource. That property re-reads the active service on each call,
 * so switching services takes effect on the next call without rebuilding this singleton.
 * searchAllServers ignores the active choice and merges all three results into one map keyed by
 * fixed labels.
 */
package app.my.cimovie.data.search.datasource

import app.my.cimovie.data.config.model.AppService
import app.my.cimovie.data.config.service.ActiveServiceManager
import app.my.cimovie.data.search.model.AdvancedSearchFilterDto
import app.my.cimovie.data.search.model.AdvancedSearchItemDto
import app.my.cimovie.data.search.model.SearchResultDto

import java.security.NoSuchAlgorithmException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Meta DataSource that delegates all search calls to the currently active service's DataSource.
 */
@Singleton
class DelegatingSearchRemoteDataSourceImpl @Inject constructor(
    private val film2MediaDataSource: SearchRemoteDataSourceImpl,
    private val delfanDataSource: DelfanSearchRemoteDataSourceImpl,
    private val ccloudDataSource: CCloudSearchRemoteDataSourceImpl,
    private val activeServiceManager: ActiveServiceManager
) : SearchRemoteDataSource {

    /**
     * Computed on every access rather than stored. The when has no else branch, so a new
     * AppService value needs a new branch here.
     */
    private val activeDataSource: SearchRemoteDataSource
        get() {
            return when (activeServiceManager.activeService) {
                AppService.DELFAN -> delfanDataSource
                AppService.CCLOUD -> ccloudDataSource
                AppService.FILM2MEDIA -> film2MediaDataSource
            }
        }

    @Throws(NoSuchAlgorithmException::class)
    override suspend fun search(query: String, perPage: Int): List<SearchResultDto> {
        return activeDataSource.search(query, perPage)
    }

    @Throws(NoSuchAlgorithmException::class)
    override suspend fun advancedSearch(filter: AdvancedSearchFilterDto): List<AdvancedSearchItemDto> {
        return activeDataSource.advancedSearch(filter)
    }

    // Queries all services in parallel; a failing service contributes an empty list.
    override suspend fun searchAllServers(query: String, perPage: Int): Map<String, List<SearchResultDto>> = coroutineScope {
        // All three searches start before any await, so they run concurrently, and coroutineScope
        // returns only after all three finish.
        val f2m = async { runCatching { film2MediaDataSource.search(query, perPage) }.getOrElse { emptyList() } }
        val df = async { runCatching { delfanDataSource.search(query, perPage) }.getOrElse { emptyList() } }
        val cc = async { runCatching { ccloudDataSource.search(query, perPage) }.getOrElse { emptyList() } }
        // linkedMapOf keeps insertion order, so callers see film2media, delfan, then ccloud, each
        // key present even when its list is empty.
        linkedMapOf(
            "film2media" to f2m.await(),
            "delfan" to df.await(),
            "ccloud" to cc.await()
        )
    }
}
