/*
 * Drives the splash through the real MainActivity, the Dagger graph and the stub server. Each test
 * calls start(), which waits until the ViewModel is in SelectService and the chooser title is on
 * screen. Some tests point the cimovie.configUrl property at a missing or custom config and
 * restore it in finally, so later tests in the same JVM read the stub's config again. The screen
 * texts are compared with the same Persian strings the app shows.
 */
package app.my.cimovie.config

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.my.cimovie.AppHarness
import app.my.cimovie.MainActivity
import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.features.search.advanced.AdvancedSearchViewModel
import app.my.cimovie.features.splash.SplashViewModel
import app.my.cimovie.features.splash.SplashViewState
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.URL

/** The splash jobs through MainActivity, the Dagger graph and the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {
    /**
     * Runs after every test, so the shared Compose dispatcher is drained and the next test's
     * activity still recomposes.
     */
    @After fun finish() = AppHarness.finish()

    private val CHOOSE = "سرور مورد نظر را انتخاب کنید"
    private val UPDATE = "نسخه 1.0.8"

    /** The returned ViewModel is the activity's; the splash screen holds its own, built the same way. */
    private fun start(): Pair<MainActivity, SplashViewModel> {
        val activity = AppHarness.launch().get()
        val vm = ViewModelProvider(activity)[SplashViewModel::class.java]
        // Waits for both the ViewModel state and the on-screen text, because the screen observes
        // its own ViewModel instance, not this one.
        AppHarness.settle(15_000) { vm.state.value is SplashViewState.SelectService && AppHarness.texts(activity).contains(CHOOSE) }
        return activity to vm
    }

    private fun prefs(activity: MainActivity) = activity.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    @Test
    fun configIsLoadedSavedAndOffersTheOptionalUpdate() {
        val (activity, vm) = start()
        // This cast is sound only because start() waited for SelectService.
        val state = vm.state.value as SplashViewState.SelectService
        // Titles and order come from the stand-in's config, not from the built-in list.
        assertEquals(listOf("فیلم ۲ مدیا", "دلفان", "سی‌کلود"), state.serverOptions.map { it.title })
        assertEquals(1000008, state.optionalUpdate!!.latestVersionCode)
        assertTrue(state.optionalUpdate!!.downloadUrl.startsWith(AppHarness.baseUrl))
        // The config is saved under app_config_json in the app_config preferences, and it names
        // the stub's URL, so the saved copy is the remote one.
        assertTrue(prefs(activity).getString("app_config_json", "")!!.contains(AppHarness.baseUrl))
        assertTrue(AppHarness.texts(activity).contains("سی‌کلود"))
    }

    @Test
    fun unreachableConfigFallsBackToTheDefaultAndFastestFallsBackToTheFirstService() {
        // Starts the stubs first, because they set cimovie.configUrl themselves. Otherwise good
        // would still be null, and the later launch would overwrite the override set below.
        AppHarness.baseUrl
        val good = System.getProperty("cimovie.configUrl")
        System.setProperty("cimovie.configUrl", "${AppHarness.baseUrl}/missing_config.json")
        try {
            val (activity, vm) = start()
            val state = vm.state.value as SplashViewState.SelectService
            assertNull(state.optionalUpdate)
            assertEquals("فیلم ۲ مدیا", state.serverOptions.first().title)
            // Even the default config is saved after the remote fetch fails.
            assertTrue(prefs(activity).contains("app_config_json"))
            // The default config's probe hosts do not answer: the first listed service is taken.
            vm.selectBestServer()
            // The long timeout leaves room for the probes to fail before the fallback to the first
            // service is taken.
            AppHarness.settle(25_000) { vm.state.value is SplashViewState.Ready }
            assertEquals(AppService.FILM2MEDIA, (vm.state.value as SplashViewState.Ready).selectedService)
        } finally {
            System.setProperty("cimovie.configUrl", good)
        }
    }

    @Test
    fun choosingAServiceMakesItActiveAndOpensHomeWithTheOptionalUpdate() {
        val (activity, _) = start()
        // Picks a service by clicking its title on the chooser. Home then shows the optional
        // update.
        AppHarness.click(activity, "دلفان")
        AppHarness.settle { AppHarness.texts(activity).contains(UPDATE) }
        assertTrue(AppHarness.texts(activity).contains(UPDATE))
        // The chooser title is gone, so home has replaced the splash.
        assertFalse(AppHarness.texts(activity).contains(CHOOSE))
        // A later screen's request follows the chosen service.
        assertEquals("YearNew", ViewModelProvider(activity)[AdvancedSearchViewModel::class.java].viewState.value.selectedSortBy)
    }

    @Test
    fun laterClosesTheUpdateAndTheNextCheckHonoursIt() {
        val (activity, vm) = start()
        AppHarness.click(activity, "سی‌کلود")
        AppHarness.settle { AppHarness.texts(activity).contains(UPDATE) }
        // Closes the optional update with the button that puts it off.
        AppHarness.click(activity, "بعداً")
        AppHarness.settle(3_000) { !AppHarness.texts(activity).contains(UPDATE) }
        assertFalse(AppHarness.texts(activity).contains(UPDATE))
        // Putting off the update stores its version name, 1.0.8.
        assertEquals("1.0.8", prefs(activity).getString("dismissed_update_version", null))
        vm.retry()
        AppHarness.settle(15_000) { vm.state.value is SplashViewState.SelectService }
        // After the retry the same config is loaded again, but the stored version now hides its
        // optional update.
        assertNull((vm.state.value as SplashViewState.SelectService).optionalUpdate)
    }

    @Test
    fun backFromHomeReturnsToTheServiceChoice() {
        val (activity, _) = start()
        AppHarness.click(activity, "سی‌کلود")
        AppHarness.settle { AppHarness.texts(activity).contains(UPDATE) }
        // A back press on home must bring back the service chooser, not close the app.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle { AppHarness.texts(activity).contains(CHOOSE) }
        val texts = AppHarness.texts(activity)
        assertTrue(texts.contains(CHOOSE))
        assertFalse(texts.contains(UPDATE))
    }

    @Test
    fun fastestServerPicksTheOneWhoseProbeAnswersAndOpensHome() {
        // The stand-in's config with the FILM2MEDIA and CCLOUD APIs moved to a path that answers 404:
        // only DELFAN's probe succeeds, and the fallback would take FILM2MEDIA.
        val b = AppHarness.baseUrl
        // Reads the stub's config and rewrites the FILM2MEDIA and CCLOUD API bases to the stub's
        // /down path. Only DELFAN keeps a base that answers.
        val config = URL("$b/app_config.json").readText()
            .replace("$b/film2media/wp-json", "$b/down").replace("$b/ccloud/api", "$b/down").toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers every path with 200 and the same rewritten config bytes.
        server.createContext("/") { it.sendResponseHeaders(200, config.size.toLong()); it.responseBody.use { out -> out.write(config) } }
        server.start()
        val good = System.getProperty("cimovie.configUrl")
        System.setProperty("cimovie.configUrl", "http://127.0.0.1:${server.address.port}/app_config.json")
        try {
            val (activity, _) = start()
            // Lets the app probe the services and pick one by itself.
            AppHarness.click(activity, "سریع‌ترین سرور")
            AppHarness.settle(15_000) { AppHarness.texts(activity).contains(UPDATE) }
            assertTrue(AppHarness.texts(activity).contains(UPDATE))
            // The sort value is the same one that choosing DELFAN gave in the earlier test, so the
            // probe picked DELFAN.
            assertEquals("YearNew", ViewModelProvider(activity)[AdvancedSearchViewModel::class.java].viewState.value.selectedSortBy)
        } finally {
            System.setProperty("cimovie.configUrl", good)
            // Restores the property before stopping the server, so no later launch reads this
            // server's address.
            server.stop(0)
        }
    }

    @Test
    fun retryReloadsTheConfig() {
        val (activity, _) = start()
        // Deletes the saved config synchronously, so that only the retry can write it back.
        prefs(activity).edit().remove("app_config_json").commit()
        AppHarness.click(activity, "تلاش مجدد")
        AppHarness.settle(15_000) { prefs(activity).contains("app_config_json") && AppHarness.texts(activity).contains(CHOOSE) }
        assertTrue(prefs(activity).contains("app_config_json"))
    }
}
