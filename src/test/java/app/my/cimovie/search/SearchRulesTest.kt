/*
 * Checks the search data sources and the global search use case directly against the local server.
 * The config comes from ConfigRepositoryImpl, synced from the server's app_config.json. requests
 * runs a call and returns the GET paths the server logged meanwhile, so tests assert on exact
 * request URLs as well as parsed items. Variant configs delegate to the synced one and override a
 * single property.
 */
package app.my.cimovie.search

import app.my.cimovie.AppHarness
import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.core.network.di.NetworkClientModule
import app.my.cimovie.data.config.datasource.ConfigLocalDataSourceImpl
import app.my.cimovie.data.config.datasource.ConfigRemoteDataSourceImpl
import app.my.cimovie.data.config.repository.ConfigRepositoryImpl
import app.my.cimovie.data.config.service.ActiveServiceManagerImpl
import app.my.cimovie.data.search.datasource.CCloudSearchRemoteDataSourceImpl
import app.my.cimovie.data.search.datasource.DelegatingSearchRemoteDataSourceImpl
import app.my.cimovie.data.search.datasource.DelfanSearchRemoteDataSourceImpl
import app.my.cimovie.data.search.datasource.SearchRemoteDataSourceImpl
import app.my.cimovie.data.search.model.AdvancedSearchFilterDto
import app.my.cimovie.data.search.repository.SearchRepositoryImpl
import app.my.cimovie.domain.search.usecase.GlobalSearchUseCase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the search jobs rest on, over the app's data sources against stubs/server.py. */
@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {
    private val json = NetworkClientModule.provideJson()
    private val client = NetworkClientModule.provideHttpClient(json)
    /**
     * Lazy, so the sync runs only on first use and at most once per test instance. getOrThrow
     * fails the test if the config cannot be fetched.
     */
    private val config: NetworkConfigProvider by lazy {
        ConfigRepositoryImpl(
            ConfigRemoteDataSourceImpl(client, json, "${AppHarness.baseUrl}/app_config.json"),
            ConfigLocalDataSourceImpl(RuntimeEnvironment.getApplication(), json)
        ).also { runBlocking { it.syncConfig().getOrThrow() } }
    }
    private val log by lazy { File(System.getProperty("java.io.tmpdir"), "cimovie-stubs-${AppHarness.baseUrl.substringAfterLast(':')}.log") }

    /** The request lines (path and query) the stand-in got while [block] ran. */
    private fun requests(block: suspend () -> Unit): List<String> {
        // Touches config first so that its sync request is logged before the line count is taken
        // and is left out.
        config
        val before = log.readLines().size
        runBlocking { block() }
        // A short pause so the server has written its log lines before they are read.
        Thread.sleep(200)
        // Keeps only the path and query of GET lines. For example, a line containing "GET
        // /ccloud/api/search/20/k/ HTTP" gives /ccloud/api/search/20/k/.
        return log.readLines().drop(before).mapNotNull { Regex("\"GET (\\S+) HTTP").find(it)?.groupValues?.get(1) }
    }

    @Test
    fun globalSearchInterleavesUnevenListsRewritesLinksAndSkipsAFailingServer() = runBlocking {
        // DELFAN's host is down; FILM2MEDIA gives 2 series + 2 posts, CCLOUD 2 posters.
        val deadDelfan = object : NetworkConfigProvider by config {
            override val delfanDataHost = "http://127.0.0.1:1"
        }
        val source = DelegatingSearchRemoteDataSourceImpl(SearchRemoteDataSourceImpl(client, json, config),
            DelfanSearchRemoteDataSourceImpl(client, json, deadDelfan), CCloudSearchRemoteDataSourceImpl(client, json, config),
            ActiveServiceManagerImpl())
        val useCase = GlobalSearchUseCase(SearchRepositoryImpl(source))

        val items = useCase("20", 2).getOrThrow()
        // Results alternate between the working servers, 1 then 3, and FILM2MEDIA's two extra
        // items go at the end. The failed DELFAN call leaves server 2 out instead of failing the
        // whole search.
        assertEquals(listOf(1, 3, 1, 3, 1, 1), items.map { it.serverNumber })
        assertEquals(listOf("سرور ۱", "سرور ۳"), items.map { it.serverTitle }.distinct())
        assertEquals(listOf(204L, 201L, 203L, 101L, 106L, 105L), items.map { it.id })
        val b = AppHarness.baseUrl
        assertEquals("$b/film2media/series/204/severance-2022/", items[0].url)
        assertTrue(items[1].url, items[1].url.startsWith("http://ccloud.internal/201#series#title="))
        assertEquals(listOf("series", "series", "series", "movie", "movie", "movie"), items.map { it.subtype })
        assertEquals(listOf("2022", "2008"), items.take(2).map { it.year })
        // A blank query yields an empty success, not an error.
        assertTrue(useCase("   ").getOrThrow().isEmpty())
    }

    @Test
    fun film2mediaAdvancedSearchRequestAndCard() {
        val source = SearchRemoteDataSourceImpl(client, json, config)
        val filter = AdvancedSearchFilterDto(query = "dark", type = "series", genreId = "49161", sortBy = "imdb",
            imdbRate = "8", madeByCountryId = "74933", subtitle = true, minYear = 2010, maxYear = 2020, page = 1)
        var found = emptyList<app.my.cimovie.data.search.model.AdvancedSearchItemDto>()
        val lines = requests { found = source.advancedSearch(filter) }
        // Each filter field maps to one query parameter in a fixed order. The list fields genre[]
        // and madeby[] are URL-encoded as %5B%5D, and subtitle is appended last as subtitle=1.
        assertEquals(listOf("/film2media/?s=dark&type=series&genre%5B%5D=49161&sortby=imdb&imdbrate=8&madeby%5B%5D=74933" +
            "&min_year=2010&max_year=2020&paged=1&subtitle=1"), lines)
        val dark = found.single()
        assertTrue(dark.isSeries && dark.isSubtitled && !dark.isDubbed)
        assertEquals("2017", dark.year)
        assertEquals("8.7", dark.rating)
        assertEquals(3, dark.genres.size)
        assertTrue(dark.badgeText, dark.badgeText.contains("فصل"))
        // The query is encoded; dubbed and suggested add their flags.
        val more = requests { source.advancedSearch(AdvancedSearchFilterDto(query = "squid game", dubbed = true, suggest = true)) }
        // The space in the query is encoded as +, and an unset type is sent as both.
        assertTrue(more.single(), more.single().startsWith("/film2media/?s=squid+game&type=both&"))
        assertTrue(more.single(), more.single().endsWith("&paged=1&dubbed=1&suggest=1"))
        // A site address given with a trailing slash gives no double slash.
        val slashed = SearchRemoteDataSourceImpl(client, json, object : NetworkConfigProvider by config {
            // Same config with a trailing slash added to siteUrl.
            override val siteUrl = config.siteUrl + "/"
        })
        assertTrue(requests { slashed.advancedSearch(AdvancedSearchFilterDto(query = "dark")) }.single().startsWith("/film2media/?s=dark&"))
    }

    @Test
    fun ccloudAdvancedSearchListsAndQueryWithClientFilters() {
        val source = CCloudSearchRemoteDataSourceImpl(client, json, config)
        // The CCLOUD API key, which the expected paths include as their last segment.
        val key = config.cCloudApiKey
        // Lists: both types asked with the mapped genre and sort, page 0; rating and year filtered here.
        var items = emptyList<app.my.cimovie.data.search.model.AdvancedSearchItemDto>()
        val lines = requests {
            items = source.advancedSearch(AdvancedSearchFilterDto(sortBy = "ImdbLager", imdbRate = "8.6", minYear = 2005, maxYear = 2020))
        }
        // Without a query, both the movie and the series lists are asked for; sortBy ImdbLager
        // appears in the path as imdb.
        assertEquals(setOf("/ccloud/api/movie/by/filtres/0/imdb/0/$key/", "/ccloud/api/serie/by/filtres/0/imdb/0/$key/"), lines.toSet())
        // Rating 8.6 and years 2005 to 2020 are not in the paths, so they are applied on the
        // client, leaving three ids in this order.
        assertEquals(listOf(201L, 101L, 202L), items.map { it.id })
        assertTrue(items[0].isSeries && !items[1].isSeries && items[2].link.startsWith("202#series#title="))
        val horror = requests { items = source.advancedSearch(AdvancedSearchFilterDto(type = "movie", genreId = "49174", page = 2)) }
        // Genre 49174 and page 2 both appear as 1 in the path, with the sort defaulting to
        // created; only the movie list is asked for.
        assertEquals(listOf("/ccloud/api/movie/by/filtres/1/created/1/$key/"), horror)
        assertTrue(items.isEmpty())

        // A query goes to /search/; type, rating, year and sort apply on the client.
        val searched = requests {
            items = source.advancedSearch(AdvancedSearchFilterDto(query = "20", type = "series", imdbRate = "8.7", maxYear = 2020, sortBy = "title"))
        }
        // A query sends one /search/ request; type, rating, year and sort are not in it and are
        // applied to its result.
        assertEquals(listOf("/ccloud/api/search/20/$key/"), searched)
        // Series rated 8.7 or more up to 2020 remain, ordered by title.
        assertEquals(listOf(201L, 202L), items.map { it.id })
    }
}
