/*
 * Checks the rules behind the Home and media-list screens by running the real use cases and view
 * models over MediaRepository fakes built with java.lang.reflect.Proxy. It also runs the real
 * Film2Media and delegating data sources over a Ktor client hooked with an HttpSend interceptor.
 * Both kinds of fake append each call or request URL to the shared calls list, so tests assert on
 * the exact order of repository calls or outgoing URLs. Routing probes clear that list before each
 * run. View-model tests wait with AppHarness.settle until the expected state appears, then assert.
 */
package app.my.cimovie.home

import androidx.lifecycle.SavedStateHandle
import app.my.cimovie.AppHarness
import app.my.cimovie.data.category.repository.CategoryRepository
import app.my.cimovie.data.config.repository.ConfigRepository
import app.my.cimovie.data.media.model.MediaItemDto
import app.my.cimovie.data.media.repository.MediaRepository
import app.my.cimovie.domain.category.usecase.GetCategoriesUseCase
import app.my.cimovie.domain.config.usecase.DismissUpdateUseCase
import app.my.cimovie.domain.media.usecase.GetFeaturedMediaUseCase
import app.my.cimovie.domain.media.usecase.GetLatestMoviesUseCase
import app.my.cimovie.domain.media.usecase.GetLatestSeriesUseCase
import app.my.cimovie.domain.media.usecase.GetPersonMediaUseCase
import app.my.cimovie.domain.media.usecase.GetPopularMediaUseCase
import app.my.cimovie.domain.media.usecase.GetSectionMediaUseCase
import app.my.cimovie.features.main.MainViewModel
import app.my.cimovie.features.main.MainViewState
import app.my.cimovie.features.main.medialist.MediaListViewModel
import app.my.cimovie.features.main.medialist.MediaListViewState
import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.core.network.di.NetworkClientModule
import app.my.cimovie.data.config.model.AppService
import app.my.cimovie.data.config.service.ActiveServiceManagerImpl
import app.my.cimovie.data.media.datasource.ccloud.CCloudRemoteDataSourceImpl
import app.my.cimovie.data.media.datasource.delphan.DelfanRemoteDataSourceImpl
import app.my.cimovie.data.media.datasource.film2media.Film2MediaRemoteDataSourceImpl
import app.my.cimovie.data.media.datasource.superapp.DelegatingMediaRemoteDataSourceImpl
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the Home and media-list jobs rest on, over a repository that answers by the call. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HomeRulesTest {
    /**
     * Shared log of repository calls and outgoing request URLs. JUnit makes a new test instance
     * per test, so it starts empty each time. Tests that look at the first entry clear it
     * themselves.
     */
    private val calls = mutableListOf<String>()

    /** Each call is logged as "name(args)"; [answer] gives its result or throws. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(cls: Class<T>, answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(cls.classLoader, arrayOf(cls)) { _, m, a ->
            val args = a.orEmpty().dropLast(1) // the continuation of a suspend fun
            // Logs text such as getMovies[2, 18, 10]: the method name followed by the argument
            // list's toString. This is the exact text the assertions compare.
            calls += "${m.name}$args"
            // Whatever answer returns becomes the method's result, so a suspend method returns it
            // without suspending. An unchecked exception such as IllegalStateException thrown here
            // reaches the caller unchanged through the proxy.
            answer(m.name, args)
        } as T

    /**
     * Ids equal the numbers in the range, so items(1..2) gives ids 1 and 2 titled Film 1 and Film
     * 2. Overlapping ranges produce repeated ids, which the paging test relies on.
     */
    private fun items(ids: IntRange) = ids.map { MediaItemDto(id = it.toLong(), title = "Film $it", link = "/movie/$it/f-$it/") }

    /**
     * All four delegate use cases share one fake repo, so every call from any of them lands in the
     * same calls log.
     */
    private fun section(repo: MediaRepository) = GetSectionMediaUseCase(
        GetLatestMoviesUseCase(repo), GetLatestSeriesUseCase(repo), GetPopularMediaUseCase(repo), GetPersonMediaUseCase(repo))

    @Test
    fun sectionTypeDispatch() = runBlocking {
        // getMovies always fails, detail HTML is empty, and every other method answers two items.
        val repo = fake(MediaRepository::class.java) { name, _ ->
            when (name) {
                "getMovies" -> throw IllegalStateException("down")
                "getMediaDetailHtml" -> ""
                else -> items(1..2)
            }
        }
        val useCase = section(repo)
        // The expected log shows TOP_MOVIES calling getMovies with page 2, 18 and a third argument
        // of 10.
        useCase("TOP_MOVIES", 2, 18)
        // CATEGORY with id 7 calls getMovies and then getSeries, both carrying the category id.
        useCase("CATEGORY", 1, 18, 7L)
        // PERSON fetches the detail HTML of the person URL with page/3/ appended for page 3.
        useCase("PERSON", 3, 18, 5L, "http://h/person/p/")
        useCase("POPULAR", 4, 18)
        // A null type falls back to getMovies with a null third argument.
        useCase(null, 1, 18)
        // Six entries for five use-case calls: CATEGORY goes on to getSeries even though its
        // getMovies threw.
        assertEquals(listOf(
            "getMovies[2, 18, 10]",
            "getMovies[1, 18, 7]", "getSeries[1, 18, 7]",
            "getMediaDetailHtml[http://h/person/p/page/3/]",
            "getPopularMedia[4, 2025, 2026]",
            "getMovies[1, 18, null]"), calls)
        // A failed movie page in CATEGORY falls through to the series result.
        assertEquals(2, useCase("CATEGORY", 1, 18, 7L).getOrThrow().size)
    }

    @Test
    fun mediaListPagesDropsRepeatsAndKeepsItemsOnPageErrors() {
        // Page 2 repeats ids 10 to 18 from page 1. A merged list of 18 + 18 − 9 = 27 unique ids
        // therefore shows that repeats are dropped.
        val pages = mutableMapOf(1 to items(1..18), 2 to items(10..27))
        // args[0] is the page number. A page not in the map throws, which is how page 3 fails
        // below.
        val repo = fake(MediaRepository::class.java) { _, args ->
            pages[args[0] as Int] ?: throw IllegalStateException("page missing")
        }
        // Nothing calls a load method here; waiting for Content shows that the view model loads
        // page 1 on its own from the type in SavedStateHandle.
        val vm = MediaListViewModel(SavedStateHandle(mapOf("type" to "LATEST_MOVIES", "title" to "")), section(repo))
        fun content() = vm.viewState.value as MediaListViewState.Content
        AppHarness.settle { vm.viewState.value is MediaListViewState.Content }
        assertEquals(18, content().items.size)
        vm.loadNextPage()
        AppHarness.settle { content().currentPage == 2 }
        assertEquals((1..27).map { it.toLong() }, content().items.map { it.id })
        // A page that added new items leaves paging open.
        assertTrue(content().canLoadMore)
        vm.loadNextPage() // page 3 fails: list and page stay, an error is shown
        // Waits on errorMessage rather than an Error state, because a failing later page keeps the
        // Content state.
        AppHarness.settle { content().errorMessage != null }
        assertEquals(27, content().items.size)
        assertEquals(2, content().currentPage)
        // currentPage stayed at 2, so the next loadNextPage asks for page 3 again and now gets
        // this empty list.
        pages[3] = emptyList()
        vm.loadNextPage() // the retry finds an empty page, which ends paging
        AppHarness.settle { !content().canLoadMore }
        assertEquals(27, content().items.size)

        pages.clear()
        // With page 1 empty, a fresh view model has nothing to show and ends in Error rather than
        // an empty Content.
        pages[1] = emptyList()
        val empty = MediaListViewModel(SavedStateHandle(mapOf("type" to "LATEST_SERIES")), section(repo))
        AppHarness.settle { empty.viewState.value is MediaListViewState.Error }
        assertTrue(empty.viewState.value is MediaListViewState.Error)
    }

    @Test
    fun homeIsAnErrorOnlyWhenFeaturedMoviesAndSeriesAreAllEmptyAndRetryReloads() {
        // seriesUp switches getSeries from failing to answering three items, so one fake serves
        // both the all-failing first load and the retry.
        var seriesUp = false
        val repo = fake(MediaRepository::class.java) { name, _ ->
            if (name == "getSeries" && seriesUp) items(1..3) else throw IllegalStateException("down")
        }
        // Categories answer empty and config calls answer null, so only featured, movies and
        // series decide the outcome.
        val categories = fake(CategoryRepository::class.java) { _, _ -> emptyList<Any>() }
        val vm = MainViewModel(GetFeaturedMediaUseCase(repo), GetLatestMoviesUseCase(repo), GetLatestSeriesUseCase(repo),
            GetCategoriesUseCase(categories), DismissUpdateUseCase(fake(ConfigRepository::class.java) { _, _ -> null }))
        AppHarness.settle { vm.viewState.value is MainViewState.Error }
        assertTrue(vm.viewState.value is MainViewState.Error)
        seriesUp = true
        // loadHomeFeed reruns the whole load from the Error state.
        vm.loadHomeFeed()
        AppHarness.settle { vm.viewState.value is MainViewState.Success }
        val home = vm.viewState.value as MainViewState.Success
        assertEquals(3, home.latestSeries.size)
        // One non-empty section is enough for Success; the failed sections come through as empty
        // lists.
        assertTrue(home.latestMovies.isEmpty() && home.featured.isEmpty())
    }

    /** Film2Media over the stand-in; requests to any other host are logged in [calls] and fail. */
    private fun film2media(): Triple<Film2MediaRemoteDataSourceImpl, DelegatingMediaRemoteDataSourceImpl, ActiveServiceManagerImpl> {
        val base = AppHarness.baseUrl
        val json = NetworkClientModule.provideJson()
        val client = NetworkClientModule.provideHttpClient(json)
        // Logs every URL the client sends. Any URL not under baseUrl throws IOException, so the
        // first logged URL shows which source a call picked even when that source cannot reach its
        // host.
        client.plugin(HttpSend).intercept { request ->
            calls += request.url.buildString()
            if (!calls.last().startsWith(base)) throw IOException("offline")
            execute(request)
        }
        val config = object : NetworkConfigProvider {
            override val siteUrl = "$base/film2media"
            override val siteDomain = base.removePrefix("http://")
            override val wpJsonUrl = "$base/film2media/wp-json"
            override val posterCdnBaseUrl = "$base/files/"
            override val posterCdnDomain = siteDomain
        }
        // The same client, json and config go to all three sources, so all their requests pass
        // through the interceptor above.
        val film2 = Film2MediaRemoteDataSourceImpl(client, json, config)
        // Returned alongside so tests can switch the active service that the delegating source
        // reads.
        val active = ActiveServiceManagerImpl()
        return Triple(film2, DelegatingMediaRemoteDataSourceImpl(film2, DelfanRemoteDataSourceImpl(client, json, config),
            CCloudRemoteDataSourceImpl(client, json, config), active), active)
    }

    @Test
    fun detailLinksGoToTheirHostsSourceAndRelativeOnesToTheActiveService() = runBlocking {
        val (_, source, active) = film2media()
        // Sets the service, clears the log and runs one detail fetch, ignoring its failure. It
        // names the source from the first URL: /movie/by/ means ccloud, detail.php means delfan,
        // and anything else is returned as the raw URL.
        fun route(service: AppService, url: String): String {
            active.setActiveService(service)
            calls.clear()
            // runCatching is needed because requests to any host other than baseUrl throw
            // IOException; only the logged URL matters here.
            runCatching { runBlocking { source.getMediaDetailHtml(url) } }
            val first = calls.firstOrNull().orEmpty()
            return when { "/movie/by/" in first -> "ccloud"; "detail.php" in first -> "delfan"; else -> first }
        }
        val site = "${AppHarness.baseUrl}/film2media/movie/106/sinners-2025/"
        // A link on the ccloud host goes to the ccloud source even while FILM2MEDIA is active.
        assertEquals("ccloud", route(AppService.FILM2MEDIA, "http://cdn.ccloud.internal/movie/55"))
        assertEquals("delfan", route(AppService.CCLOUD, "https://delfan.internal/v/77"))
        // A film2media site link stays with film2media under CCLOUD and is requested unchanged.
        assertEquals(site, route(AppService.CCLOUD, site))
        // An absolute link on a host no source claims is requested exactly as given.
        assertEquals("https://elsewhere.example/x/", route(AppService.DELFAN, "https://elsewhere.example/x/"))
        // Bare ids such as 106#title=Sinners or 36106 carry no host, so the active service picks
        // the source.
        assertEquals("ccloud", route(AppService.CCLOUD, "106#title=Sinners"))
        assertEquals("delfan", route(AppService.DELFAN, "36106"))
        // A relative path under FILM2MEDIA is resolved against siteUrl, giving the full site URL.
        assertEquals(site, route(AppService.FILM2MEDIA, "/movie/106/sinners-2025/"))
        active.setActiveService(AppService.DELFAN)
        calls.clear()
        runCatching { source.getLatestMovies(1, 18, null) } // lists always follow the active service
        // single() also proves the list call made exactly one request.
        assertTrue(calls.toString(), calls.single().contains("list.php"))
    }

    @Test
    fun film2mediaParsesTheStandInsSuggestedSlidesAndPopularCards() = runBlocking {
        val (film2, _, _) = film2media()
        val files = "${AppHarness.baseUrl}/files"
        // Keyed by title so the four titles can be checked as a set, whatever their order.
        val suggested = film2.getSiteSuggestedMovies().associateBy { it.title }
        assertEquals(setOf("Dune: Part Two", "Mickey 17", "Sinners", "Severance"), suggested.keys)
        val sinners = suggested.getValue("Sinners")
        // Poster and backdrop come from separate folders under /files/, and the link is made
        // absolute under /film2media.
        assertEquals(listOf("$files/poster/106.jpg", "$files/backdrop/106.jpg", "2025", "7.6", "${AppHarness.baseUrl}/film2media/movie/106/sinners-2025/"),
            listOf(sinners.posterUrl, sinners.backdropUrl, sinners.year, sinners.rating, sinners.link))
        // Only the one series card has isSeries set.
        assertEquals(listOf("Severance"), suggested.values.filter { it.isSeries }.map { it.title })
        // Nothing popular from 2026 alone: the parser falls back to 2025-2026, most viewed first.
        val popular = film2.getPopularMedia(1, 2026, 2026)
        assertEquals(listOf("Sinners", "Mickey 17"), popular.map { it.title })
        // The popular card uses the sized poster file 106-300x450.jpg as its poster and the plain
        // poster file as its backdrop.
        assertEquals(listOf("$files/poster/106-300x450.jpg", "$files/poster/106.jpg", "2025", "7.6", sinners.link),
            popular[0].let { listOf(it.posterUrl, it.backdropUrl, it.year, it.rating, it.link) })
        // The fallback shows up as a request carrying min_year=2025.
        assertTrue(calls.any { "min_year=2025" in it })
    }
}
