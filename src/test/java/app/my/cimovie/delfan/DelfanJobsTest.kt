/*
 * Checks that once DELFAN is chosen, the home feed, media lists, detail pages, categories and
 * searches are all filled from the stub's Delfan API. start() launches the app, waits for the
 * splash to leave Loading, and calls selectService directly instead of clicking. vm() builds extra
 * ViewModels in the activity's store and passes arguments through DEFAULT_ARGS_KEY, as a
 * navigation destination would, so each ViewModel reads them from its SavedStateHandle. The
 * expected titles, ids and counts are those of the stub's data.
 */
package app.my.cimovie.delfan

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.DEFAULT_ARGS_KEY
import app.my.cimovie.AppHarness
import app.my.cimovie.MainActivity
import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.features.detail.DetailViewModel
import app.my.cimovie.features.detail.DetailViewState
import app.my.cimovie.features.main.MainViewModel
import app.my.cimovie.features.main.MainViewState
import app.my.cimovie.features.main.medialist.MediaListViewModel
import app.my.cimovie.features.main.medialist.MediaListViewState
import app.my.cimovie.features.search.SearchViewModel
import app.my.cimovie.features.search.SearchViewState
import app.my.cimovie.features.search.advanced.AdvancedSearchViewModel
import app.my.cimovie.features.search.advanced.AdvancedSearchViewState
import app.my.cimovie.features.search.global.GlobalSearchViewModel
import app.my.cimovie.features.search.global.GlobalSearchViewState
import app.my.cimovie.features.splash.SplashViewModel
import app.my.cimovie.features.splash.SplashViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class DelfanJobsTest {
    @After fun finish() = AppHarness.finish()

    private lateinit var activity: MainActivity
    /**
     * A getter, so AppHarness.baseUrl is read at each use rather than when the test class is
     * built.
     */
    private val cdn get() = "${AppHarness.baseUrl}/delfan/cdn/"
    /**
     * These tests only compare this prefix as text against each item's link plus its id.
     */
    private val link = "http://delfan.internal/video/"

    /** Starts the app, waits for the config and chooses DELFAN the way the splash does. */
    private fun start() {
        activity = AppHarness.launch().get()
        val splash = ViewModelProvider(activity)[SplashViewModel::class.java]
        AppHarness.settle(20_000) { splash.state.value !is SplashViewState.Loading }
        splash.selectService(AppService.DELFAN)
    }

    /**
     * Copies the activity's default creation extras and adds a bundle under DEFAULT_ARGS_KEY as
     * arguments. The key keeps separate instances of one class apart, for example the three
     * MediaListViewModels below.
     */
    private fun <T : ViewModel> vm(cls: KClass<T>, key: String, vararg args: Pair<String, Any?>): T =
        ViewModelProvider.create(activity.viewModelStore, activity.defaultViewModelProviderFactory,
            MutableCreationExtras(activity.defaultViewModelCreationExtras).apply { set(DEFAULT_ARGS_KEY, bundleOf(*args)) }
        )[key, cls]

    /**
     * Waits until the page leaves Loading and then requires Success. Any other state fails the
     * cast.
     */
    private fun detail(key: String, vararg args: Pair<String, Any?>): DetailViewState.Success {
        val d = vm(DetailViewModel::class, key, *args)
        AppHarness.settle(20_000) { d.viewState.value !is DetailViewState.Loading }
        return d.viewState.value as DetailViewState.Success
    }

    @Test
    fun homeFeedAndMediaListsComeFromDelfan() {
        start()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        AppHarness.settle(20_000) { main.viewState.value !is MainViewState.Loading }
        val home = main.viewState.value as MainViewState.Success
        // vige = the sticky items; NewMovie/NewSerie rows keep their type; images are CDN + thumbnail_url
        assertEquals(setOf("Inception", "Dune: Part Two", "Breaking Bad"), home.featured.map { it.title }.toSet())
        // Six movies, each of type MOVIE, with a link of the prefix plus its id and an id above
        // 36100.
        assertEquals(6, home.latestMovies.size)
        assertTrue(home.latestMovies.all { it.type == MediaType.MOVIE && it.link == "$link${it.id}" && it.id > 36100 })
        assertEquals(setOf(36201L, 36202L, 36203L, 36204L), home.latestSeries.map { it.id }.toSet())
        assertTrue(home.latestSeries.all { it.type == MediaType.SERIES })
        val inception = home.latestMovies.single { it.id == 36101L }
        // Poster paths are the CDN, then a folder for the id range, then the id with .jpg.
        assertEquals("${cdn}pic-list/lists/36001-37000/36101.jpg", inception.posterUrl)
        assertEquals("2010", inception.year)

        // The list type and the category id are given as arguments, the type as a string.
        val series = vm(MediaListViewModel::class, "series", "type" to "LATEST_SERIES")
        val category = vm(MediaListViewModel::class, "cat", "type" to "CATEGORY", "categoryId" to 19L)
        val popular = vm(MediaListViewModel::class, "pop", "type" to "POPULAR")
        // Waits until all three lists have left Loading.
        AppHarness.settle(20_000) {
            listOf(series, category, popular).none { it.viewState.value is MediaListViewState.Loading }
        }
        assertEquals(4, (series.viewState.value as MediaListViewState.Content).items.size)
        // sci-fi (19): movies first in the CATEGORY section
        assertEquals(setOf("Inception", "Dune: Part Two", "Mickey 17"),
            (category.viewState.value as MediaListViewState.Content).items.map { it.title }.toSet())
        // Popular items come sorted by rating, highest first. At least two items are needed for
        // the order check to mean anything.
        val ratings = (popular.viewState.value as MediaListViewState.Content).items.map { it.rating.toDouble() }
        assertEquals(ratings.sortedDescending(), ratings)
        assertTrue(ratings.size > 1)
    }

    @Test
    fun seriesDetailParsesIntoSeasonsBySeasonAndDub() {
        start()
        // The arguments match the ones a navigation to the detail page would pass.
        val s = detail("bb", "media_id" to 36201L, "media_title" to "Breaking Bad", "media_type" to "SERIES",
            "media_link" to "${link}36201").detail
        assertTrue(s.isSeries)
        assertEquals("Breaking Bad", s.title)
        // Groups are ordered by season, and within a season the group without dubbing comes before
        // the dubbed one.
        assertEquals(listOf(1 to false, 1 to true, 2 to false, 2 to true), s.seasonGroups.map { it.seasonNumber to it.isDubbed })
        s.seasonGroups.forEach { g ->
            assertEquals(9, g.episodes.size) // 3 episodes x 3 qualities
            assertEquals(setOf(1, 2, 3), g.episodes.map { it.episodeNumber }.toSet())
            assertEquals(setOf(1080, 720, 480), g.episodes.map { it.resolution }.toSet())
            // Each episode's URL carries its season and episode in SxxEyy form, and the
            // Farsi.Dubbed marker must match the group's dubbing.
            assertTrue(g.episodes.all { it.isDubbed == g.isDubbed && it.seasonNumber == g.seasonNumber &&
                it.videoUrl.contains(".S0${g.seasonNumber}E0${it.episodeNumber}.") &&
                it.videoUrl.contains("Farsi.Dubbed") == g.isDubbed })
        }
        // seasonsCount is text, not a number.
        assertEquals("2", s.seasonsCount)
    }

    @Test
    fun movieDetailHasQualitiesAndPageFields() {
        start()
        val m = detail("inc", "media_id" to 36101L, "media_title" to "Inception", "media_type" to "MOVIE",
            "media_link" to "${link}36101").detail
        assertTrue(!m.isSeries && m.seasonGroups.isEmpty())
        // subtitled first, then dubbed; highest resolution first within each
        assertEquals(listOf(false to 1080, false to 720, false to 480, true to 1080, true to 720, true to 480),
            m.downloadQualities.map { it.isDubbed to it.resolution })
        // Download URLs lead to the stub's /files/video/ path.
        assertTrue(m.downloadQualities.all { it.url.startsWith("${AppHarness.baseUrl}/files/video/Inception.2010.") })
        assertEquals("8.8", m.rating)
        assertEquals("2010", m.year)
        // The backdrop comes from the CDN covers folder, keyed by id.
        assertEquals("${cdn}pic-list/covers/36101.jpg", m.backdropUrl)
        assertEquals("${AppHarness.baseUrl}/files/video/Inception.2010.Trailer.mp4", m.trailerUrl)
        assertTrue(m.synopsis.isNotBlank() && m.genres.size == 3)
    }

    @Test
    fun categoriesComeFromDelfanGenres() {
        start()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        AppHarness.settle(20_000) { main.viewState.value !is MainViewState.Loading }
        val cats = (main.viewState.value as MainViewState.Success).categories
        // Thirteen genres come from the stub, including ids 2 and 10.
        assertEquals(13, cats.size)
        assertTrue(cats.any { it.id == 2L } && cats.any { it.id == 10L })
    }

    @Test
    fun searchAdvancedSearchAndGlobalSearchAskDelfan() {
        start()
        val search = ViewModelProvider(activity)[SearchViewModel::class.java]
        val adv = ViewModelProvider(activity)[AdvancedSearchViewModel::class.java]
        val global = ViewModelProvider(activity)[GlobalSearchViewModel::class.java]
        // After choosing DELFAN, the advanced search offers the Delfan sort and genre lists.
        assertEquals(AdvancedSearchViewState.delfanSortOptions, adv.viewState.value.availableSortOptions)
        assertEquals(AdvancedSearchViewState.delfanGenreOptions, adv.viewState.value.availableGenres)
        search.onQueryChange("dark")
        global.onQueryChange("dark")
        // Genre 2 and the sort value ImdbLager are passed as the app's Delfan option values, and
        // applyFilters sends them.
        adv.onGenreSelected("2")
        adv.onSortSelected("ImdbLager")
        adv.applyFilters()
        AppHarness.settle(20_000) {
            (search.viewState.value as SearchViewState.Content).searchResults.isNotEmpty() &&
                (global.viewState.value as GlobalSearchViewState.Content).searchResults.any { it.service == "delfan" } &&
                adv.viewState.value.items.isNotEmpty()
        }
        // The query "dark" must match exactly one Delfan item.
        val hit = (search.viewState.value as SearchViewState.Content).searchResults.single()
        assertEquals(Triple("Dark", "series", "${link}36202"), Triple(hit.title, hit.subtype, hit.url))
        assertEquals("${cdn}pic-list/lists/36001-37000/36202.jpg", hit.posterUrl)
        val g = (global.viewState.value as GlobalSearchViewState.Content).searchResults.single { it.service == "delfan" }
        // The global search tags its Delfan hit with server number 2 and the same link as the
        // plain search.
        assertEquals(listOf("${link}36202", "2"), listOf(g.url, g.serverNumber.toString()))
        // action (2): movies and series merged, highest IMDb first
        val items = adv.viewState.value.items
        assertEquals(setOf("Inception", "Dune: Part Two", "Squid Game"), items.map { it.title }.toSet())
        assertEquals(items.map { it.rating.toDouble() }.sortedDescending(), items.map { it.rating.toDouble() })
        // Series keep their own type in the merged advanced results.
        assertEquals(MediaType.SERIES, items.single { it.title == "Squid Game" }.type)
    }

    @Test
    fun unknownIdGivesAPageWithoutLinks() {
        start()
        // an id the API does not know gives an empty page: no links
        val none = detail("none", "media_id" to 99999L, "media_title" to "Nothing", "media_link" to "${link}99999").detail
        assertTrue(none.downloadQualities.isEmpty() && none.seasonGroups.isEmpty())
    }
}
