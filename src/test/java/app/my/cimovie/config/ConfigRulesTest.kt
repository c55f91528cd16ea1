/*
 * Checks the config rules against the app's own classes without launching MainActivity. It covers
 * four things: the update decision of CheckAppUpdateUseCase, how ConfigRepositoryImpl falls back
 * from remote to cache to default, how AppConfigDto places server entries into its slots, and how
 * downloadApk hands a file to the installer. The network tests reach the stub server through
 * AppHarness.baseUrl. Reading that property first starts the stubs for the whole JVM.
 */
package app.my.cimovie.config

import android.content.Intent
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import org.robolectric.RuntimeEnvironment
import app.my.cimovie.AppHarness
import app.my.cimovie.core.designsystem.component.DownloadStep
import app.my.cimovie.core.designsystem.component.downloadApk
import app.my.cimovie.core.network.di.NetworkClientModule
import app.my.cimovie.data.config.datasource.ConfigLocalDataSourceImpl
import app.my.cimovie.data.config.datasource.ConfigRemoteDataSourceImpl
import app.my.cimovie.data.config.model.AppConfigDto
import app.my.cimovie.data.config.repository.ConfigRepositoryImpl
import app.my.cimovie.domain.config.model.UpdateConfig
import app.my.cimovie.domain.config.model.UpdateStatus
import app.my.cimovie.domain.config.usecase.CheckAppUpdateUseCase
import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfigRulesTest {

    /**
     * Takes the Json from the app's own module, so these decodes use the same settings as the app.
     */
    private val json = NetworkClientModule.provideJson()

    @Test
    fun updateDecisionBranches() {
        val check = CheckAppUpdateUseCase()
        val update = UpdateConfig(latestVersionCode = 20, latestVersionName = "2.0", minRequiredVersionCode = 10)
        // Current code 20 equals latestVersionCode 20, so the result is UpToDate even though
        // forceUpdate is set.
        assertEquals(UpdateStatus.UpToDate, check(20, "", update.copy(forceUpdate = true)))
        // Code 9 is below minRequiredVersionCode 10, so the update is forced without the
        // forceUpdate flag.
        assertEquals(UpdateStatus.ForceUpdate(update), check(9, "", update))
        val forced = update.copy(forceUpdate = true)
        // With forceUpdate set, a fourth argument equal to latestVersionName "2.0" does not turn
        // the forced update into anything milder.
        assertEquals(UpdateStatus.ForceUpdate(forced), check(15, "", forced, "2.0"))
        // Code 15 lies between 10 and 20 and the fourth argument "1.9" matches neither the latest
        // name nor the latest code, so the update is optional.
        assertEquals(UpdateStatus.OptionalUpdate(update), check(15, "", update, "1.9"))
        // A fourth argument equal to latestVersionName "2.0" drops the optional update to
        // UpToDate.
        assertEquals(UpdateStatus.UpToDate, check(15, "", update, "2.0"))
        // A fourth argument equal to latestVersionCode written as text ("20") has the same effect
        // as a matching name.
        assertEquals(UpdateStatus.UpToDate, check(15, "", update, "20"))
    }

    @Test
    fun configFallsBackFromRemoteToCacheToDefault() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val client = NetworkClientModule.provideHttpClient(json)
        val local = ConfigLocalDataSourceImpl(context, json)
        // Both repositories share one local data source, so whatever the good one saves is what
        // the broken one reads back. The stub does not serve missing.json.
        val broken = ConfigRepositoryImpl(ConfigRemoteDataSourceImpl(client, json, "${AppHarness.baseUrl}/missing.json"), local)
        val good = ConfigRepositoryImpl(ConfigRemoteDataSourceImpl(client, json, "${AppHarness.baseUrl}/app_config.json"), local)

        // Nothing is cached yet at this point, so the failed fetch gives the built-in default
        // config.
        assertEquals(ConfigLocalDataSourceImpl.DEFAULT_APP_CONFIG, broken.syncConfig().getOrThrow())
        val remote = good.syncConfig().getOrThrow()
        // The stub's config points the services at the stub itself, which shows that this config
        // came from the remote source.
        assertTrue(remote.ccloudConfig.baseUrl.startsWith(AppHarness.baseUrl))
        // The remote fetch fails again, but this time the cached remote copy comes back instead of
        // the default.
        assertEquals(remote, broken.syncConfig().getOrThrow())
        // The saved config survives a restart and feeds the per-request getters.
        assertEquals(remote.ccloudConfig.baseUrl, ConfigRepositoryImpl(ConfigRemoteDataSourceImpl(client, json, ""), ConfigLocalDataSourceImpl(context, json)).cCloudBaseUrl)
    }

    @Test
    fun serversConfigSlotsByKeyTypeAndFields() {
        // Wraps the given JSON under the "config" key, the field that holds the server entries.
        fun decode(servers: String) = json.decodeFromString(AppConfigDto.serializer(), """{"config": $servers}""")
        // The keys b, a and x carry no known meaning, so each entry is placed by its fields:
        // helper_servers with base_url goes to the CCLOUD slot, auth_url to Delfan, and site_url
        // to the general network slot.
        val byMarkers = decode("""{"b": {"helper_servers": ["h"], "base_url": "c"}, "a": {"auth_url": "d"}, "x": {"site_url": "n"}}""")
        assertEquals("c", byMarkers.ccloudConfig.baseUrl)
        assertEquals("d", byMarkers.delfanConfig.authUrl)
        assertEquals("n", byMarkers.networkConfig.siteUrl)
        // An explicit "type" decides the slot. Both entries carry auth_url, yet only the "dlfn"
        // one fills the Delfan slot.
        val byType = decode("""{"one": {"type": "wp", "auth_url": "w"}, "two": {"type": "dlfn", "auth_url": "d"}}""")
        assertEquals("d", byType.delfanConfig.authUrl)
        // Key fallbacks: server1 fills both the general and the Delfan slot.
        val byKeys = decode("""{"server1": {"site_url": "s", "auth_url": "a"}, "server3": {"base_url": "c"}}""")
        assertEquals("s", byKeys.networkConfig.siteUrl)
        assertEquals("a", byKeys.delfanConfig.authUrl)
        // The key server3 fills the CCLOUD slot.
        assertEquals("c", byKeys.ccloudConfig.baseUrl)
        // A flat object with no nested entries is read as a single entry and fills the general
        // slot.
        assertEquals("f", decode("""{"site_url": "f"}""").networkConfig.siteUrl)
    }

    @Test
    fun downloaderFollowsTheRedirectAndStartsTheInstaller() {
        val context = RuntimeEnvironment.getApplication()
        // These Compose snapshot states are handed to downloadApk, which writes its progress, step
        // and error message into them.
        val total = mutableLongStateOf(0L)
        val done = mutableLongStateOf(0L)
        val progress = mutableFloatStateOf(0f)
        val step = mutableStateOf(DownloadStep.DOWNLOADING)
        val error = mutableStateOf("")
        // The download runs on its own thread while the test thread keeps idling the main looper
        // until that thread ends. This lets any main-thread work the download posts run during the
        // wait.
        val job = Thread { runBlocking { downloadApk(context, "${AppHarness.baseUrl}/files/update.apk", total, done, progress, step, error) } }
        job.start()
        while (job.isAlive) ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals("", error.value)
        assertEquals(DownloadStep.COMPLETED, step.value)
        assertTrue(total.longValue > 0)
        assertEquals(total.longValue, done.longValue)
        assertEquals(1f, progress.floatValue)
        // The file is saved as cacheDir/updates/update.apk, and its length must match the total
        // the download reported.
        assertEquals(total.longValue, File(context.cacheDir, "updates/update.apk").length())
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("content", intent.data!!.scheme)

        // The same state holders are reused. A path the stub does not serve must end in ERROR with
        // the HTTP code 404 in the message.
        runBlocking { downloadApk(context, "${AppHarness.baseUrl}/files/none.apk", total, done, progress, step, error) }
        assertEquals(DownloadStep.ERROR, step.value)
        assertTrue(error.value.contains("404"))
    }
}
