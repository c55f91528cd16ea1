/*
 * Runs the search, advanced search, global search and profile view models end to end inside
 * MainActivity under Robolectric. Each view model comes from the activity's ViewModelProvider,
 * wired by the app's Dagger graph to the local server. Most tests first pick a service through
 * SplashViewModel, and later switches go the same way; the view models under test follow the
 * switch. Assertions read each view model's state after AppHarness.settle has polled for a
 * condition or waited a fixed time.
 */
package app.my.cimovie.search

import androidx.lifecycle.ViewModelProvider
import app.my.cimovie.AppHarness
import app.my.cimovie.MainActivity
import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.features.profile.ProfileViewModel
import app.my.cimovie.features.profile.ProfileViewState
import app.my.cimovie.features.search.SearchViewModel
import app.my.cimovie.features.search.SearchViewState
import app.my.cimovie.features.search.advanced.AdvancedSearchViewModel
import app.my.cimovie.features.search.advanced.AdvancedSearchViewState
import app.my.cimovie.features.search.global.GlobalSearchViewModel
import app.my.cimovie.features.search.global.GlobalSearchViewState
import app.my.cimovie.features.splash.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test a job of issue 7, through the app's Dagger graph against stubs/server.py. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    /**
     * Each test launches its own activity, so it is torn down after every test.
     */
    @After fun finish() = AppHarness.finish()

    /**
     * Launches the activity, selects the service on its SplashViewModel and waits two seconds
     * before the test fetches other view models from the same activity.
     */
    private fun start(service: AppService): MainActivity {
        val activity = AppHarness.launch().get()
        ViewModelProvider(activity)[SplashViewModel::class.java].selectService(service)
        AppHarness.settle(2_000)
        return activity
    }

    /**
     * Casts straight to Content, so any other state fails the test with a ClassCastException.
     */
    private fun SearchViewModel.content() = viewState.value as SearchViewState.Content

    @Test
    fun searchFindsOnTheActiveServiceAndFollowsTheQueryRules() {
        val activity = start(AppService.FILM2MEDIA)
        val vm = ViewModelProvider(activity)[SearchViewModel::class.java]
        vm.onVirtualKeyClick("d")
        // After half a second a one-letter query is stored but has found nothing, so single
        // letters are not searched.
        AppHarness.settle(500)
        assertEquals("d", vm.content().query)
        assertTrue(vm.content().searchResults.isEmpty())
        vm.onVirtualKeyClick("u")
        // Two letters are enough to start a search.
        AppHarness.settle { vm.content().searchResults.isNotEmpty() }
        val dune = vm.content().searchResults.first { it.title.contains("Dune") }
        assertTrue(dune.url, dune.url.contains("/film2media/movie/104/"))
        assertEquals("2024", dune.year)
        // Backspacing to one letter empties the results at once, with no wait.
        vm.onVirtualBackspace()
        assertEquals("d", vm.content().query)
        assertTrue(vm.content().searchResults.isEmpty())
        // A blank query is trimmed to an empty string.
        vm.onQueryChange("   ")
        assertEquals("", vm.content().query)
        // A search still running when the text gets short or is cleared puts nothing back.
        for (drop in listOf({ vm.onQueryChange("d") }, { vm.onVirtualClear() })) {
            vm.onQueryChange("dune"); drop()
            AppHarness.settle(2_000)
            assertTrue(vm.content().searchResults.isEmpty())
        }

        // The same SearchViewModel searches CCLOUD for the next query after the switch.
        ViewModelProvider(activity)[SplashViewModel::class.java].selectService(AppService.CCLOUD)
        vm.onQueryChange("dark")
        AppHarness.settle { vm.content().searchResults.any { it.title.contains("Dark") } }
        val dark = vm.content().searchResults.first { it.title.contains("Dark") }
        assertEquals("series", dark.subtype)
        // CCLOUD results carry an id-based link such as 202#series… rather than a full URL.
        assertTrue(dark.url, dark.url.startsWith("202#series"))
        vm.onVirtualClear()
        assertEquals("", vm.content().query)
        assertTrue(vm.content().searchResults.isEmpty())
    }

    @Test
    fun advancedSearchAppliesFiltersPagesAndFollowsTheService() {
        val activity = start(AppService.FILM2MEDIA)
        val vm = ViewModelProvider(activity)[AdvancedSearchViewModel::class.java]
        val s = { vm.viewState.value }
        // Before any result arrives, the genre options are the FILM2MEDIA list.
        assertEquals(AdvancedSearchViewState.genreOptions, s().availableGenres)
        // The first search returns 8 items, and page 2 adds 2 more for 10.
        AppHarness.settle { !s().isLoading && s().items.size == 8 }
        vm.loadNextPage()
        AppHarness.settle { s().page == 2 }
        assertEquals(10, s().items.size)
        // Parser on the stand-in's card: title, link, year, rating, type, clean poster, badge.
        val inception = s().items.first { it.title.contains("Inception") }
        assertTrue(inception.link, inception.link.contains("/film2media/movie/101/"))
        assertEquals("2010", inception.year)
        assertEquals("8.8", inception.rating)
        assertEquals(MediaType.MOVIE, inception.type)
        assertTrue(inception.backdropUrl, inception.backdropUrl.endsWith("/101.jpg"))
        assertTrue(s().items.first { it.title.contains("Dark") }.type == MediaType.SERIES)

        vm.onQueryChange("dune")
        AppHarness.settle(500)
        assertEquals(10, s().items.size) // the query waits for the next search
        // Picking a type runs the search with the waiting query, narrowing the results to one
        // movie.
        vm.onTypeSelected("movie")
        AppHarness.settle { !s().isLoading && s().items.size == 1 }
        assertTrue(s().items.single().title.contains("Dune"))
        // resetFilters also clears the query and reloads the 8-item first page.
        vm.resetFilters()
        AppHarness.settle { !s().isLoading && s().items.size == 8 }
        assertEquals("" to 8, s().query to s().items.size)

        ViewModelProvider(activity)[SplashViewModel::class.java].selectService(AppService.CCLOUD)
        // After the switch, the genre options become the CCLOUD list and the sort becomes created.
        AppHarness.settle { s().availableGenres == AdvancedSearchViewState.ccloudGenreOptions && !s().isLoading }
        assertEquals("created", s().selectedSortBy)
        vm.resetFilters()
        vm.onGenreSelected("1") // CCLOUD horror
        AppHarness.settle { !s().isLoading && s().items.size == 1 }
        assertTrue(s().items.single().link.startsWith("106#title="))
    }

    @Test
    fun globalSearchOpensFromTheSplashAndInterleavesAllServers() {
        val activity = AppHarness.launch().get()
        // Waits for the splash's global-search label, clicks it, then waits for the global search
        // screen's prompt.
        AppHarness.settle { AppHarness.texts(activity).any { "جستجو در همه سرورها" in it } }
        AppHarness.click(activity, "جستجو در همه سرورها")
        AppHarness.settle { AppHarness.texts(activity).any { "در همه سرورها جستجو کنید" in it } }
        assertTrue(AppHarness.texts(activity).any { "در همه سرورها جستجو کنید" in it })

        val vm = ViewModelProvider(activity)[GlobalSearchViewModel::class.java]
        vm.onQueryChange("dark")
        // Waits for three results, one from each server, in serverNumber order 1, 2 and 3.
        AppHarness.settle { (vm.viewState.value as GlobalSearchViewState.Content).searchResults.size == 3 }
        val items = (vm.viewState.value as GlobalSearchViewState.Content).searchResults
        assertEquals(listOf(1, 2, 3), items.map { it.serverNumber })
        // DELFAN and CCLOUD links are made absolute on their own hosts.
        assertEquals("http://delfan.internal/video/36202", items[1].url)
        assertTrue(items[2].url, items[2].url.startsWith("http://ccloud.internal/202#series"))

        vm.onQueryChange("dune"); vm.onQueryChange("d") // the running search puts nothing back
        AppHarness.settle(3_000)
        assertTrue((vm.viewState.value as GlobalSearchViewState.Content).searchResults.isEmpty())
    }

    @Test
    fun profileShowsTheUserTabsRowsAndLogin() {
        val activity = start(AppService.FILM2MEDIA)
        val vm = ViewModelProvider(activity)[ProfileViewModel::class.java]
        // Waits for Success with a watchlist that is not empty.
        AppHarness.settle { (vm.viewState.value as? ProfileViewState.Success)?.watchlist?.isNotEmpty() == true }
        val state = vm.viewState.value as ProfileViewState.Success
        assertTrue(state.watchlist.all { it.type == MediaType.MOVIE })
        // The featured item is the first continue-watching entry.
        assertEquals(state.continueWatching.first(), state.featuredItem)
        vm.performLogin("neo", "secret")
        // After login, both userName and userSubtitle show the entered name.
        AppHarness.settle { (vm.viewState.value as ProfileViewState.Success).userName == "neo" }
        assertEquals("neo", (vm.viewState.value as ProfileViewState.Success).userSubtitle)
    }

}
