/*
 * Drives the detail page under Robolectric in two ways. Some tests launch the app through
 * AppHarness and go from the service choice to a title's page and into the Player route, checking
 * the texts on screen and the Compose nodes drawn with the coral selection fill. Other tests skip
 * the UI: they pick a service on the activity's SplashViewModel, build a DetailViewModel straight
 * from a route-style argument bundle, and read the parsed MediaDetail from its Success state. The
 * choice of playback file is checked through MediaPlaybackHelper. Each test launches its own
 * activity, and the @After hook ends the harness.
 */
package app.my.cimovie.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.graphics.Color
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.my.cimovie.AppHarness
import app.my.cimovie.MainActivity
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.media.model.MediaDetail
import app.my.cimovie.domain.media.util.MediaPlaybackHelper
import app.my.cimovie.features.detail.DetailViewModel
import app.my.cimovie.features.detail.DetailViewState
import app.my.cimovie.features.player.R
import app.my.cimovie.features.splash.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h4000dp")
class DetailJobsTest {
    @After fun finish() = AppHarness.finish()

    /**
     * Picks the service on the activity's SplashViewModel before the detail view model is made.
     * The route arguments then go in as DEFAULT_ARGS_KEY extras. The store key joins service, id
     * and title, so CCLOUD, 105 and "Mickey 17 (2025)" gives "CCLOUD-105-Mickey 17 (2025)", and a
     * second title with the same id gets a fresh instance instead of the cached one. Returns after
     * the state leaves Loading, with up to 20 s given.
     */
    private fun open(activity: MainActivity, service: AppService, id: Long, link: String, type: String, title: String): DetailViewModel {
        ViewModelProvider(activity)[SplashViewModel::class.java].selectService(service)
        val args = bundleOf("media_id" to id, "media_link" to link, "media_type" to type, "media_title" to title)
        val vm = ViewModelProvider.create(activity.viewModelStore, activity.defaultViewModelProviderFactory,
            MutableCreationExtras(activity.defaultViewModelCreationExtras).apply { set(DEFAULT_ARGS_KEY, args) })
            .get("$service-$id-$title", DetailViewModel::class.java)
        AppHarness.settle(20_000) { vm.viewState.value !is DetailViewState.Loading }
        return vm
    }

    /**
     * Casts without a check, so an Error or any other non-Success state ends the test with a
     * ClassCastException that names that state's class.
     */
    private fun detail(vm: DetailViewModel): MediaDetail = (vm.viewState.value as DetailViewState.Success).detail

    /**
     * Depth-first search of the view tree in child order. It returns the first view of the class,
     * the root included, or null when no view matches.
     */
    private fun <T> find(v: View, cls: Class<T>): T? = if (cls.isInstance(v)) cls.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), cls) } }

    /** The texts of the controls drawn selected (the coral fill): the season and audio chips and the last played episode. */
    private fun selected(a: MainActivity) = AppHarness.nodes(find(a.window.decorView, ViewRootForTest::class.java)!!
        .semanticsOwner.unmergedRootSemanticsNode).filter { n -> n.layoutInfo.getModifierInfo().any { m ->
            m.modifier.javaClass.simpleName == "BackgroundElement" && Color(m.modifier.javaClass.getDeclaredField("color")
                .apply { isAccessible = true }.getLong(m.modifier).toULong()) == CiMovieCoral.copy(alpha = 0.35f) } }
        .flatMap { n -> AppHarness.nodes(n).flatMap { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } }

    /** Waits for the Player route to play [url]; returns the title it shows, then goes back to Detail. */
    private fun playedAndBack(a: MainActivity, url: String): String {
        // Searched afresh on each call, because the PlayerView exists only while the Player route
        // is shown.
        fun player() = find(a.window.decorView, PlayerView::class.java)?.player
        AppHarness.settle(10_000) { player()?.playbackState == Player.STATE_READY }
        // A missing media item turns into the string "null" through the nullable toString, so the
        // assert fails with both values shown instead of throwing.
        assertEquals(url, player()!!.currentMediaItem?.localConfiguration?.uri.toString())
        val title = find(a.window.decorView, PlayerView::class.java)!!.findViewById<TextView>(R.id.exo_media_title)!!.text.toString()
        a.onBackPressedDispatcher.onBackPressed()
        // Back must both remove the PlayerView and bring back the detail page's trailer label
        // before the caller goes on, so its next clicks land on the detail page.
        AppHarness.settle(10_000) { find(a.window.decorView, PlayerView::class.java) == null && "تیزر" in AppHarness.texts(a) }
        return title
    }

    /** Jobs 1, 3, 4, 5, 6 through the app: splash → Home card → Detail route → season/dub → episode and trailer in the Player route → actor list. */
    @Test
    fun film2mediaSeriesThroughTheApp() {
        val a = AppHarness.launch().get()
        val b = AppHarness.baseUrl
        // The service label shows once the splash screen is ready for a choice, and clicking it
        // leads to Home.
        AppHarness.settle(20_000) { "فیلم ۲ مدیا" in AppHarness.texts(a) }
        AppHarness.click(a, "فیلم ۲ مدیا")
        AppHarness.settle(20_000) { AppHarness.texts(a).any { it.contains("Breaking Bad") } }
        AppHarness.click(a, "Breaking Bad")
        // The second season's chip is taken as the sign that the series page has loaded; this step
        // gets 30 s, more than the others.
        AppHarness.settle(30_000) { "فصل 2" in AppHarness.texts(a) }
        val texts = AppHarness.texts(a)
        assertTrue(texts.toString(), texts.any { it.startsWith("2008 • IMDb 9.5") } && "Bryan Cranston" in texts && "تیزر" in texts)
        // Before any click, the first season and the subtitled audio carry the coral fill, and no
        // episode is marked as played.
        assertEquals(listOf("فصل 1", "زیرنویس فارسی"), selected(a))

        // Each click waits for its chip to take the fill before the next click, so the episode
        // list below reflects both choices.
        AppHarness.click(a, "فصل 2")
        AppHarness.settle(10_000) { "فصل 2" in selected(a) }
        AppHarness.click(a, "دوبله فارسی")
        AppHarness.settle(10_000) { "دوبله فارسی" in selected(a) }
        AppHarness.click(a, "قسمت 2")
        // The expected file carries both choices made above: S02E02 and the dubbed audio.
        val episode = "$b/files/video/Breaking.Bad.S02E02.1080p.WEB-DL.6CH.Farsi.Dubbed.mkv"
        assertEquals("Breaking Bad - فصل 2 - قسمت 2", playedAndBack(a, episode))
        // Back on Detail the choice and the played episode are kept.
        assertEquals(listOf("فصل 2", "دوبله فارسی", "قسمت 2"), selected(a))

        AppHarness.click(a, "تیزر")
        assertEquals("Breaking Bad - تیزر", playedAndBack(a, "$b/files/video/Breaking.Bad.2008.Trailer.mp4"))
        // Clicking the cast member leaves the detail page for a list in which a card with the
        // series title shows. The two asserts after the wait repeat its condition and print the
        // texts on failure.
        AppHarness.click(a, "Bryan Cranston")
        AppHarness.settle(20_000) { "تیزر" !in AppHarness.texts(a) && AppHarness.texts(a).any { it.contains("Breaking Bad") } }
        assertFalse("تیزر" in AppHarness.texts(a))
        assertTrue(AppHarness.texts(a).toString(), AppHarness.texts(a).any { it.contains("Breaking Bad") })
    }

    /** The FILM2MEDIA parser on the stand-in's series page (synopsis, genres, backdrop) and film page (play choice). */
    @Test
    fun film2mediaPageFieldsAndPlayChoice() {
        val activity = AppHarness.launch().get()
        val b = AppHarness.baseUrl
        // The series page must give a non-blank synopsis, exactly three genres and a backdrop URL
        // ending in the id's file, 201.jpg.
        val d = detail(open(activity, AppService.FILM2MEDIA, 201, "$b/film2media/series/201/breaking-bad-2008/", "SERIES", "Breaking Bad"))
        assertTrue(d.isSeries && d.synopsis.isNotBlank() && d.genres.size == 3 && d.backdropUrl.endsWith("/backdrop/201.jpg"))
        val f = detail(open(activity, AppService.FILM2MEDIA, 101, "$b/film2media/movie/101/inception-2010/", "MOVIE", "Inception"))
        // Play picks the subtitled file by the helper's 720-first score.
        assertEquals("$b/files/video/Inception.2010.720p.BluRay.SoftSub.mkv", MediaPlaybackHelper.findBestPlaybackUrl(f))
        // A low resolution never outranks 1080p.
        val hd = f.downloadQualities.first { !it.isDubbed && it.resolution == 1080 }
        // A 360 copy of the undubbed 1080 entry is put ahead of it in the list, yet the 1080 URL
        // still wins, so list order does not beat resolution.
        assertEquals(hd.url, MediaPlaybackHelper.findBestPlaybackUrl(f.copy(downloadQualities = listOf(hd.copy(resolution = 360, url = "low"), hd))))
    }

    /** Jobs 1, 2 and 4 on CCLOUD: the page built from the JSON API (the trailer is neither a quality nor an episode). */
    @Test
    fun ccloudFilmAndSeriesDetail() {
        val activity = AppHarness.launch().get()
        val b = AppHarness.baseUrl
        // For CCLOUD the link is only the id, "105".
        val film = detail(open(activity, AppService.CCLOUD, 105, "105", "MOVIE", "Mickey 17 (2025)"))
        // The route title carries "(2025)", but the parsed title does not, and the year is checked
        // as its own field.
        assertEquals("Mickey 17", film.title)
        assertEquals("2025", film.year)
        assertTrue(film.synopsis.isNotBlank() && film.genres.all { it.isNotBlank() })
        // Both qualities are dubbed, 720 first and then 480, so the best URL below is the 720
        // dubbed file.
        assertEquals(listOf(720 to true, 480 to true), film.downloadQualities.map { it.resolution to it.isDubbed })
        assertEquals("$b/files/video/Mickey.17.2025.720p.BluRay.Farsi.Dubbed.mkv", MediaPlaybackHelper.findBestPlaybackUrl(film))
        assertEquals("$b/files/video/Mickey.17.2025.Trailer.mp4", film.trailerUrl)
        // A film whose title holds "serie" stays a film with its files.
        val titled = detail(open(activity, AppService.CCLOUD, 105, "105", "MOVIE", "A Series of Unfortunate Events"))
        // The same id under a new title gets a new view model key and a fresh load, which must
        // still be a film with its two files.
        assertTrue(!titled.isSeries && titled.downloadQualities.size == 2)

        val series = detail(open(activity, AppService.CCLOUD, 202, "202#series", "SERIES", "Dark (2017)"))
        assertTrue(series.isSeries)
        val episodes = series.seasonGroups.flatMap { it.episodes }
        // Ten episodes over all season groups, written as (3 + 2) * 2 = 10.
        assertEquals((3 + 2) * 2, episodes.size)
        assertFalse(episodes.any { it.videoUrl.contains("Trailer") })
        assertEquals("$b/files/video/Dark.2017.Trailer.mp4", series.trailerUrl)
    }
}
