package app.my.cimovie.detail

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.my.cimovie.AppHarness
import app.my.cimovie.MainActivity
import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.media.model.MediaDetail
import app.my.cimovie.domain.media.util.MediaPlaybackHelper
import app.my.cimovie.features.detail.DetailScreen
import app.my.cimovie.features.detail.DetailViewModel
import app.my.cimovie.features.detail.DetailViewState
import app.my.cimovie.features.splash.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h4000dp")
class DetailJobsTest {
    private fun open(activity: MainActivity, service: AppService, id: Long, link: String, type: String, title: String): DetailViewModel {
        ViewModelProvider(activity)[SplashViewModel::class.java].selectService(service)
        val args = bundleOf("media_id" to id, "media_link" to link, "media_type" to type, "media_title" to title)
        val vm = ViewModelProvider.create(activity.viewModelStore, activity.defaultViewModelProviderFactory,
            MutableCreationExtras(activity.defaultViewModelCreationExtras).apply { set(DEFAULT_ARGS_KEY, args) })
            .get("$service-$id", DetailViewModel::class.java)
        AppHarness.settle(20_000) { vm.viewState.value !is DetailViewState.Loading }
        return vm
    }

    // The screen runs in its own activity, so the app's own start screen cannot cover it.
    private fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
    private fun nodes(a: ComponentActivity) = AppHarness.nodes(root(a.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    private fun texts(a: ComponentActivity) = nodes(a).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    private fun click(a: ComponentActivity, text: String) {
        nodes(a).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && AppHarness.nodes(n).any { c ->
            c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        repeat(20) { ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(50) }
    }

    private fun DetailViewModel.success() = viewState.value as DetailViewState.Success
    private fun detail(vm: DetailViewModel): MediaDetail = vm.success().detail

    /** Jobs 1, 2, 3, 5, 6: a FILM2MEDIA series page through the screen: season/dub, episode play, trailer, actor, retry. */
    @Test
    fun film2mediaSeriesDetailScreen() {
        val activity = AppHarness.launch().get()
        val b = AppHarness.baseUrl
        val vm = open(activity, AppService.FILM2MEDIA, 201, "$b/film2media/series/201/breaking-bad-2008/", "SERIES", "Breaking Bad")
        val d = detail(vm)
        assertEquals("Breaking Bad", d.title)
        assertEquals("2008", d.year)
        assertEquals("9.5", d.rating)
        assertTrue(d.isSeries && d.synopsis.isNotBlank() && d.genres.size == 3 && d.backdropUrl.endsWith("/backdrop/201.jpg"))
        assertEquals(listOf(1 to false, 1 to true, 2 to false, 2 to true), d.seasonGroups.map { it.seasonNumber to it.isDubbed })
        // 3 episodes x 3 qualities per group, highest resolution first within an episode
        assertTrue(d.seasonGroups.all { g -> g.episodes.size == 9 && g.episodes.first().resolution == 1080 })
        assertTrue(d.seasonGroups.flatMap { it.episodes }.all { it.isDubbed == it.videoUrl.contains("Dubbed") })
        assertTrue(d.trailerUrl!!.endsWith("Breaking.Bad.2008.Trailer.mp4"))
        assertTrue(d.cast.any { it.name == "Bryan Cranston" && it.personUrl.endsWith("/person/bryan-cranston/") })

        val sessions = mutableListOf<String>(); val played = mutableListOf<String>(); val actors = mutableListOf<String>()
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        screen.setContent {
            DetailScreen(vm, {}, { t, u -> played += "$t|$u" },
                { u, t, dub, s, e, q, opts -> sessions += "$u|$t|$dub|$s|$e|${q.size}|${opts.size}" },
                { actors += it.personUrl })
        }
        AppHarness.settle(3000) { "فصل 2" in texts(screen) }
        click(screen, "فصل 2")
        assertEquals(2 to false, vm.success().let { it.selectedSeason to it.isDubSelected })
        click(screen, "دوبله فارسی")
        assertTrue(vm.success().isDubSelected)
        click(screen, "قسمت 2")
        val url = "$b/files/video/Breaking.Bad.S02E02.1080p.WEB-DL.6CH.Farsi.Dubbed.mkv"
        assertEquals("$url|Breaking Bad - فصل 2|true|2|2|6|18", sessions.single())
        assertEquals(url, vm.success().lastPlayedEpisodeUrl)
        click(screen, "تیزر")
        assertTrue(played.single().endsWith("|$b/files/video/Breaking.Bad.2008.Trailer.mp4"))
        click(screen, "Bryan Cranston")
        assertEquals(listOf("$b/film2media/person/bryan-cranston/"), actors)
        // Retry reloads from the saved state: Loading, then a fresh Success.
        vm.retry()
        assertTrue(vm.viewState.value is DetailViewState.Loading)
        AppHarness.settle(20_000) { vm.viewState.value is DetailViewState.Success }
        assertEquals(null, vm.success().lastPlayedEpisodeUrl)
    }

    /** Jobs 1 and 4 on FILM2MEDIA films: qualities split by dub flag; Play picks the subtitled file by the helper's 720-first score. */
    @Test
    fun film2mediaFilmQualitiesAndPlayUrl() {
        val activity = AppHarness.launch().get()
        val b = AppHarness.baseUrl
        val d = detail(open(activity, AppService.FILM2MEDIA, 101, "$b/film2media/movie/101/inception-2010/", "MOVIE", "Inception"))
        assertEquals("Inception" to "2010", d.title to d.year)
        assertEquals(listOf(1080 to false, 720 to false, 480 to false, 1080 to true, 720 to true, 480 to true),
            d.downloadQualities.map { it.resolution to it.isDubbed })
        assertEquals("$b/files/video/Inception.2010.720p.BluRay.SoftSub.mkv", MediaPlaybackHelper.findBestPlaybackUrl(d))
    }

    /** Jobs 1 and 4 on CCLOUD: the page built from the JSON API; the trailer is neither a quality nor an episode. */
    @Test
    fun ccloudFilmAndSeriesDetail() {
        val activity = AppHarness.launch().get()
        val b = AppHarness.baseUrl
        val film = detail(open(activity, AppService.CCLOUD, 105, "105", "MOVIE", "Mickey 17 (2025)"))
        assertEquals("Mickey 17", film.title)
        assertEquals("2025", film.year)
        assertTrue(film.synopsis.isNotBlank() && film.genres.all { it.isNotBlank() })
        assertEquals(listOf(720 to true, 480 to true), film.downloadQualities.map { it.resolution to it.isDubbed })
        assertEquals("$b/files/video/Mickey.17.2025.720p.BluRay.Farsi.Dubbed.mkv", MediaPlaybackHelper.findBestPlaybackUrl(film))
        assertEquals("$b/files/video/Mickey.17.2025.Trailer.mp4", film.trailerUrl)

        val series = detail(open(activity, AppService.CCLOUD, 202, "202#series", "SERIES", "Dark (2017)"))
        assertTrue(series.isSeries)
        val episodes = series.seasonGroups.flatMap { it.episodes }
        assertEquals((3 + 2) * 2, episodes.size)
        assertFalse(episodes.any { it.videoUrl.contains("Trailer") })
        assertEquals("$b/files/video/Dark.2017.Trailer.mp4", series.trailerUrl)
    }
}
