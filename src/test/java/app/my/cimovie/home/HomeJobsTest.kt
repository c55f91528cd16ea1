/*
 * Exercises Home and the media lists on SDK 35 in two ways. Some tests read view-model state
 * directly: a service is chosen on the activity's SplashViewModel, then a MainViewModel or
 * MediaListViewModel is created under a distinct store key so each load starts fresh for that
 * service and section. Others drive the launched UI by clicking texts and pressing keys, and check
 * which texts show. The TV tests set the leanback feature or a television qualifier. They follow
 * D-pad focus through the Compose semantics tree, comparing each focused node's texts and bounds.
 */
package app.my.cimovie.home

import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.my.cimovie.AppHarness
import app.my.cimovie.MainActivity
import android.content.pm.PackageManager
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.my.cimovie.core.designsystem.util.PersianDateHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.features.main.MainViewModel
import app.my.cimovie.features.main.MainViewState
import app.my.cimovie.features.main.medialist.MediaListViewModel
import app.my.cimovie.features.main.medialist.MediaListViewState
import app.my.cimovie.features.splash.SplashViewModel
import app.my.cimovie.features.splash.SplashViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Home feed and media-list jobs through the app's Dagger graph against stubs/server.py. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HomeJobsTest {
    @After fun finish() = AppHarness.finish()

    /**
     * Both services are run through each state-level test in turn.
     */
    private val services = listOf(AppService.FILM2MEDIA, AppService.CCLOUD)

    /**
     * Waits up to 20 s for the splash to offer the service choice, which selectService needs to
     * act on.
     */
    private fun start(): Pair<MainActivity, SplashViewModel> {
        val activity = AppHarness.launch().get()
        val splash = ViewModelProvider(activity)[SplashViewModel::class.java]
        AppHarness.settle(20_000) { splash.state.value is SplashViewState.SelectService }
        return activity to splash
    }

    /**
     * Keyed per service, so the view model created after selectService loads that service instead
     * of reusing an earlier feed. The cast fails the test when the wait ends on Error.
     */
    private fun homeOf(activity: MainActivity, key: String): MainViewState.Success {
        val vm = ViewModelProvider(activity)["home-$key", MainViewModel::class.java]
        AppHarness.settle(20_000) { vm.viewState.value is MainViewState.Success || vm.viewState.value is MainViewState.Error }
        return vm.viewState.value as MainViewState.Success
    }

    /**
     * Arguments go in as DEFAULT_ARGS_KEY extras so the view model reads them as its saved state.
     * The key keeps each section's instance apart.
     */
    private fun listVm(activity: MainActivity, key: String, vararg args: Pair<String, Any?>): MediaListViewModel {
        val extras = MutableCreationExtras(activity.defaultViewModelCreationExtras).apply { set(DEFAULT_ARGS_KEY, bundleOf(*args)) }
        return ViewModelProvider.create(activity.viewModelStore, activity.defaultViewModelProviderFactory, extras)
            .get(key, MediaListViewModel::class.java)
    }

    /**
     * Returns the first state that is not Loading, which may be an error state for the caller to
     * report.
     */
    private fun listOf(activity: MainActivity, key: String, vararg args: Pair<String, Any?>): MediaListViewState {
        val vm = listVm(activity, key, *args)
        AppHarness.settle(20_000) { vm.viewState.value !is MediaListViewState.Loading }
        return vm.viewState.value
    }

    @Test
    fun homeFeedLoadsEveryRowForBothServices() {
        val (activity, splash) = start()
        for (service in services) {
            // Chosen before homeOf so the new view model is built against this service.
            splash.selectService(service)
            val home = homeOf(activity, service.name)
            assertTrue("$service featured", home.featured.isNotEmpty())
            assertTrue("$service movies", home.latestMovies.isNotEmpty() && home.latestMovies.all { it.type == MediaType.MOVIE })
            assertTrue("$service series", home.latestSeries.isNotEmpty() && home.latestSeries.all { it.type == MediaType.SERIES })
            assertTrue("$service categories", home.categories.isNotEmpty())
            // Titles are the English names, posters point at the stand-in.
            assertTrue("$service titles ${home.latestMovies.map { it.title }}", home.latestMovies.any { it.title.startsWith("Inception") })
            assertTrue("$service posters", home.latestMovies.all { it.posterUrl.startsWith(AppHarness.baseUrl) })
        }
    }

    @Test
    fun mediaListsLoadEverySectionTypeForBothServices() {
        val (activity, splash) = start()
        // One person URL on the base address is used for both services.
        val person = "${AppHarness.baseUrl}/film2media/person/christopher-nolan/"
        for (service in services) {
            splash.selectService(service)
            // The category id comes from that service's own Home, so CATEGORY asks for an id the
            // service knows.
            val categoryId = homeOf(activity, service.name).categories.first().id
            val cases = mapOf(
                "LATEST_MOVIES" to arrayOf<Pair<String, Any?>>(),
                "LATEST_SERIES" to arrayOf(),
                "POPULAR" to arrayOf(),
                "TOP_MOVIES" to arrayOf(MediaListViewModel.KEY_CATEGORY_ID to "10"),
                "CATEGORY" to arrayOf(MediaListViewModel.KEY_CATEGORY_ID to categoryId.toString()),
                "PERSON" to arrayOf(MediaListViewModel.KEY_URL to person),
            )
            for ((type, extra) in cases) {
                // The key includes service and type, for example "CCLOUD-PERSON", so no section
                // reuses another's state.
                val state = listOf(activity, "$service-$type", MediaListViewModel.KEY_TYPE to type,
                    MediaListViewModel.KEY_TITLE to "عنوان+$type", *extra)
                assertTrue("$service $type: $state", state is MediaListViewState.Content)
                state as MediaListViewState.Content
                // The "+" in the passed title comes back as a space: "عنوان+POPULAR" becomes
                // "عنوان POPULAR".
                assertEquals("عنوان $type", state.title)
                assertTrue("$service $type", state.items.isNotEmpty())
                // Only these three types check item kind or content; the rest need only a
                // non-empty list.
                when (type) {
                    "LATEST_SERIES" -> assertTrue(state.items.all { it.type == MediaType.SERIES })
                    "LATEST_MOVIES", "TOP_MOVIES" -> assertTrue(state.items.all { it.type == MediaType.MOVIE })
                    "PERSON" -> assertTrue("${state.items}", state.items.any { it.title.contains("Inception") })
                }
            }
        }
        // New parameters while the first page still loads: the new section is the one fetched.
        val vm = listVm(activity, "handle", MediaListViewModel.KEY_TYPE to "LATEST_MOVIES")
        vm.loadFromHandle(SavedStateHandle(mapOf(MediaListViewModel.KEY_TYPE to "LATEST_SERIES", MediaListViewModel.KEY_TITLE to "سریال")))
        AppHarness.settle(20_000) { vm.viewState.value is MediaListViewState.Content }
        val series = vm.viewState.value as MediaListViewState.Content
        assertTrue("${series.items}", series.title == "سریال" && series.items.all { it.type == MediaType.SERIES })
    }

    @Test
    fun homeCardsOpenTheMediaListAndTheDetail() {
        val activity = AppHarness.launch().get()
        AppHarness.settle(20_000) { AppHarness.texts(activity).any { it.contains("فیلم ۲ مدیا") } }
        AppHarness.click(activity, "فیلم ۲ مدیا")
        AppHarness.settle(20_000) { AppHarness.texts(activity).any { it.contains("مشاهده بیشتر") } }
        AppHarness.click(activity, "مشاهده بیشتر")
        // The list page's title must show and the Home link must be gone, so the list has replaced
        // Home rather than opening over it.
        AppHarness.settle(20_000) { AppHarness.texts(activity).any { it.contains("فیلم\u200cهای به روز شده") } && AppHarness.texts(activity).none { it.contains("مشاهده بیشتر") } }
        assertTrue(AppHarness.texts(activity).toString(), AppHarness.texts(activity).any { it.contains("Sinners") })
        activity.onBackPressedDispatcher.onBackPressed()
        // Back returns to Home with its link showing again before the card is clicked.
        AppHarness.settle(20_000) { AppHarness.texts(activity).any { it.contains("مشاهده بیشتر") } }
        assertTrue(AppHarness.texts(activity).any { it.contains("مشاهده بیشتر") })
        AppHarness.click(activity, "Sinners")
        AppHarness.settle(10_000) { "تیزر" in AppHarness.texts(activity) }
        val detail = AppHarness.texts(activity)
        // The detail page is recognised by its trailer label, then checked for the title and the
        // year and rating line.
        assertTrue(detail.toString(), "Sinners" in detail && detail.any { it.startsWith("2025 • IMDb 7.6") })
    }

    @Test
    fun bottomBarSwitchesSectionsAndKeepsHome() {
        val activity = AppHarness.launch().get()
        AppHarness.settle(20_000) { AppHarness.texts(activity).any { it.contains("فیلم ۲ مدیا") } }
        AppHarness.click(activity, "فیلم ۲ مدیا")
        // Kept as a lambda so each check reads the texts at that moment.
        val home = { AppHarness.texts(activity).any { it.contains("مشاهده بیشتر") } }
        AppHarness.settle(20_000, home)
        // Maps each bottom-bar label to a text that only that section shows.
        val sections = mapOf("جستجو" to "جستجوی فیلم و سریال...", "دسته\u200cبندی" to "نام فیلم یا سریال...",
            "پروفایل" to "پروفایل کاربری CiMovie")
        for ((section, own) in sections) {
            AppHarness.click(activity, section)
            AppHarness.settle(5_000) { own in AppHarness.texts(activity) }
            // Each section's text must show while Home's link does not.
            assertTrue(section, own in AppHarness.texts(activity) && !home())
        }
        AppHarness.click(activity, "خانه")
        AppHarness.settle(300, home) // the kept feed shows without a reload
        assertTrue(home())
    }

    @Test
    @Config(qualifiers = "television")
    fun tvHomeShowsClockAndRail() {
        // The leanback feature is set before launch so the app starts in its TV layout.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        val activity = AppHarness.launch().get()
        AppHarness.settle(20_000) { AppHarness.texts(activity).any { it.contains("فیلم ۲ مدیا") } }
        AppHarness.click(activity, "فیلم ۲ مدیا")
        val home = { AppHarness.texts(activity).any { it.contains("مشاهده بیشتر") } }
        // Waits for Home and today's Persian date together, since the date shows with the clock.
        AppHarness.settle(20_000) { home() && AppHarness.texts(activity).contains(PersianDateHelper.getPersianDate()) }
        val texts = AppHarness.texts(activity)
        // The clock is two digits, a colon and two digits, such as "21:05".
        assertTrue(texts.toString(), texts.contains(PersianDateHelper.getPersianDate()) && texts.any { it.matches(Regex("\\d\\d:\\d\\d")) })
        // The side rail shows the app name and the Home label but no profile entry.
        assertTrue("side rail", texts.contains("CiMovie") && texts.contains("خانه") && "پروفایل" !in texts)
    }

    /** The texts inside each Compose node that holds the focus. */
    private fun focused(activity: MainActivity) = AppHarness.roots(activity).flatMap { AppHarness.nodes(it) }
        .filter { it.config.getOrNull(SemanticsProperties.Focused) == true }
        .map { n -> AppHarness.nodes(n).flatMap { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } }

    /**
     * Sends down then up, as a real key press does, since handlers may act on either.
     */
    private fun press(activity: MainActivity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** Where the focused nodes are on the screen. */
    private fun focusedBounds(activity: MainActivity) = AppHarness.roots(activity).flatMap { AppHarness.nodes(it) }
        .filter { it.config.getOrNull(SemanticsProperties.Focused) == true }.map { it.boundsInRoot }

    /**
     * Job 8 on a TV: the D-pad moves focus to a card, opens it, and back on Home the same card holds focus again,
     * in its own row although the screen also shows that title in lower rows.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-television")
    fun tvFocusReturnsToTheLastFocusedCard() {
        val activity = AppHarness.launch().get()
        AppHarness.settle(20_000) { AppHarness.texts(activity).any { it.contains("فیلم ۲ مدیا") } }
        AppHarness.click(activity, "فیلم ۲ مدیا")
        AppHarness.click(activity, "بعداً")
        // One D-pad down from the service's Home moves focus onto the first row's first card.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        // One focused node whose texts are the title and the year.
        val card = listOf(listOf("Sinners", "2025"))
        AppHarness.settle(5_000) { focused(activity) == card }
        assertEquals(card, focused(activity))
        // The bounds are saved so the card can be told apart from the same title in a lower row.
        val place = focusedBounds(activity)
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        AppHarness.settle(10_000) { "تیزر" in AppHarness.texts(activity) }
        activity.onBackPressedDispatcher.onBackPressed()
        // Both the texts and the saved bounds must match again after back, which places focus in
        // the same row.
        AppHarness.settle(10_000) { "تیزر" !in AppHarness.texts(activity) && focused(activity) == card && focusedBounds(activity) == place }
        assertEquals(card, focused(activity))
        assertEquals(place, focusedBounds(activity))
    }
}
