/*
 * Drives the splash screen. On creation it pins the default service for single-service builds,
 * then syncs the remote config, refreshes the cached server options and probe URLs from it, holds
 * the screen for at least one second, and runs the update check to publish a state on the single
 * StateFlow. The UI reacts to that state and calls retry, selectService, resetToSelectService or
 * selectBestServer. selectBestServer launches parallel HTTP latency probes against the cached
 * probe URLs and passes the winner to selectService. The cached options and URLs are mutable
 * fields shared by config loading and probing, so a speed test uses the last successful sync or
 * the built-in defaults.
 */
package app.my.cimovie.features.splash

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.my.cimovie.core.designsystem.R
import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.config.model.UpdateStatus
import app.my.cimovie.domain.config.usecase.CheckAppUpdateUseCase
import app.my.cimovie.domain.config.usecase.GetDismissedUpdateVersionUseCase
import app.my.cimovie.domain.config.usecase.SetActiveServiceUseCase
import app.my.cimovie.domain.config.usecase.SyncAppConfigUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Handles splash flow:
 * 1. Sync the app config and refresh the server options and probe URLs from it.
 * 2. Check for force update → emit [SplashViewState.ForceUpdate].
 * 3. Optional update or up to date → emit [SplashViewState.SelectService] (super app)
 *    or [SplashViewState.Ready] with the default service, carrying the optional update if any.
 * 4. No config → same as up to date, without an update check.
 *
 * Version info is read from [PackageManager] directly.
 */
@HiltViewModel
class SplashViewModel @Inject constructor(
    private val syncAppConfigUseCase: SyncAppConfigUseCase,
    private val checkAppUpdateUseCase: CheckAppUpdateUseCase,
    private val getDismissedUpdateVersionUseCase: GetDismissedUpdateVersionUseCase,
    private val setActiveServiceUseCase: SetActiveServiceUseCase,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Starts in Loading. The load coroutine and every public action write here, and the last write
     * wins. retry can start a second load while one is still running, so both loads may write.
     */
    private val _state = MutableStateFlow<SplashViewState>(SplashViewState.Loading)
    val state: StateFlow<SplashViewState> = _state.asStateFlow()

    /**
     * Looks up a string resource by name at runtime. getIdentifier returns 0 when the resource is
     * absent; in that case, or if the lookup throws, the flavor comes from matching the package
     * name case-insensitively. Being lazy, the work runs once, on first access in the init log.
     */
    val activeFlavor: String by lazy {
        try {
            val resId = context.resources.getIdentifier("active_flavor", "string", context.packageName)
            if (resId != 0) {
                context.getString(resId)
            } else {
                // delphan is checked before superapp, so a package name containing both resolves
                // to "delphan".
                if (context.packageName.contains("delphan", true)) "delphan"
                else if (context.packageName.contains("superapp", true)) "superApp"
                else ""
            }
        } catch (e: Exception) {
            if (context.packageName.contains("delphan", true)) "delphan"
            else if (context.packageName.contains("superapp", true)) "superApp"
            else ""
        }
    }

    /**
     * Either signal is enough, so a package name containing "superapp" makes this true even when
     * the resource names another flavor.
     */
    val isSuperApp: Boolean by lazy {
        activeFlavor.equals("superApp", ignoreCase = true) || context.packageName.contains("superapp", ignoreCase = true)
    }

    /**
     * Uses the same dual check as isSuperApp. Everything that is not delphan falls to FILM2MEDIA,
     * super app builds included; those builds only read this on the non-super paths.
     */
    val defaultService: AppService by lazy {
        if (activeFlavor.equals("delphan", ignoreCase = true) || context.packageName.contains("delphan", ignoreCase = true)) {
            AppService.DELFAN
        } else {
            AppService.FILM2MEDIA
        }
    }

    /**
     * Built-in list shown before or without a config. A successful sync replaces it wholesale with
     * a list sorted by order. These entries leave isComingSoon at the constructor default.
     */
    private var cachedServerOptions: List<ServerOptionItem> = listOf(
        ServerOptionItem(AppService.FILM2MEDIA, "فیلم ۲ مدیا", "", iconRes = R.drawable.server_1, order = 1, ""),
        ServerOptionItem(AppService.DELFAN, "", "", iconRes = R.drawable.server_2, order = 2, ""),
        ServerOptionItem(AppService.CCLOUD, "", "", iconRes = R.drawable.server_3, order = 3, "")
    )

    /**
     * Probe URLs read by the latency tests. Each one is overwritten only when the synced config
     * supplies a non-blank base, so each falls back to its default independently of the others.
     */
    private var cachedDelfanProbeUrl: String = "http://poster-cdn.example/pic-list/lists/36001-37000/36100.jpg"
    private var cachedFilm2MediaProbeUrl: String = "https://wp-api.example/wp-json/wp/v2/posts?page=1&per_page=1&_embed=1"
    private var cachedCCloudProbeUrl: String = "https://movie-api.example/api/genre/all/YOUR_API_KEY/"

    /**
     * For non-super builds the active service is set before loading starts, so it is already in
     * place even if the config sync fails.
     */
    init {
        Log.d("SplashViewModel", "init SplashViewModel, flavor = $activeFlavor, isSuperApp = $isSuperApp, default = $defaultService")
        if (!isSuperApp) {
            setActiveServiceUseCase(defaultService)
        }
        loadConfigAndCheckUpdate()
    }

    /**
     * Restarts the whole load, including the reset to Loading. It does not cancel a load that is
     * already in flight.
     */
    fun retry() {
        loadConfigAndCheckUpdate()
    }

    /**
     * Records the choice through the use case first, then emits Ready. The optional update is
     * carried over only from SelectService or BestServerPinging, so calling this from any other
     * state drops it.
     */
    fun selectService(service: AppService) {
        setActiveServiceUseCase(service)
        // Transition to Ready, preserving optional update if present
        val optionalUpdate = when (val current = _state.value) {
            is SplashViewState.SelectService   -> current.optionalUpdate
            is SplashViewState.BestServerPinging -> current.optionalUpdate
            else -> null
        }
        Log.d("SplashViewModel", "selectService selected: $service, optionalUpdate: $optionalUpdate")
        _state.value = SplashViewState.Ready(optionalUpdate, service)
    }

    /**
     * Shows the SelectService screen again without an optional update,
     * so the update dialog is not shown again this app session.
     */
    fun resetToSelectService() {
        Log.d("SplashViewModel", "resetToSelectService — showing SelectService again (update dialog suppressed for this app session)")
        // Reads cachedServerOptions, so the list reflects the last successful sync, or the
        // defaults if none.
        _state.value = SplashViewState.SelectService(
            optionalUpdate = null,
            serverOptions = cachedServerOptions
        )
    }

    /**
     * Runs a parallel connectivity + speed test across the server options that are not coming soon.
     * Times how long each API takes to return a real HTTP 200 response.
     * Selects the server with the fastest (lowest latency) successful response.
     */
    fun selectBestServer() {
        // Only SelectService carries the update forward. Calling this while already in
        // BestServerPinging resets the update to null.
        val optionalUpdate = when (val current = _state.value) {
            is SplashViewState.SelectService   -> current.optionalUpdate
            else -> null
        }
        // Transition to BestServerPinging while the probes run
        _state.value = SplashViewState.BestServerPinging(optionalUpdate, cachedServerOptions)
        // The race runs in viewModelScope and is cancelled with the ViewModel. A second call while
        // pinging launches another race, and each race ends by calling selectService.
        viewModelScope.launch {
            val fastest = detectFastestService()
            Log.d("SplashViewModel", "Best server detected: $fastest")
            selectService(fastest)
        }
    }

    /**
     * Fetches a real poster image from the Delfan CDN and returns the round-trip latency in ms.
     * Returns [Long.MAX_VALUE] on failure so failed APIs always lose the race.
     */
    private suspend fun probeDelfanLatestMs(): Long = withContext(Dispatchers.IO) {
        // The clock starts before the connection opens, so the latency covers connecting, the
        // headers and the full body download.
        val start = System.currentTimeMillis()
        var conn: HttpURLConnection? = null
        try {
            conn = URL(cachedDelfanProbeUrl).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 6_000
            conn.readTimeout = 6_000
            conn.setRequestProperty("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 13; SM-G950F Build/TQ1A.230105.002)")
            val code = conn.responseCode
            // The whole body is read so the timing includes the transfer. For error status codes
            // HttpURLConnection throws when the input stream is opened, which lands in the catch
            // and yields MAX_VALUE.
            val bytes = conn.inputStream.readBytes()
            conn.disconnect()
            val elapsed = System.currentTimeMillis() - start
            // A result counts only if the status is 200 and at least one byte arrived.
            if (code == 200 && bytes.isNotEmpty()) {
                Log.d("SplashViewModel", "Delfan CDN probe OK in ${elapsed}${bytes.size} bytes)")
                elapsed
            } else {
                Log.w("SplashViewModel", "Delfan CDN probe unexpected: code=$code, bytes=${bytes.size}")
                Long.MAX_VALUE
            }
        } catch (e: Exception) {
            // The success path disconnects before returning, so the catch must disconnect for
            // itself.
            conn?.disconnect()
            Log.w("SplashViewModel", "Delfan CDN probe failed: ${e.message}")
            Long.MAX_VALUE
        }
    }

    /**
     * Fetches the latest post from Film2Media WP-JSON and returns the round-trip latency in ms.
     * Returns [Long.MAX_VALUE] on failure so failed APIs always lose the race.
     */
    private suspend fun probeFilm2MediaLatestMs(): Long = withContext(Dispatchers.IO) {
        // Same timing pattern as the DELFAN probe, but the body is read as text and only the first
        // 80 characters are logged.
        val start = System.currentTimeMillis()
        var conn: HttpURLConnection? = null
        try {
            conn = URL(cachedFilm2MediaProbeUrl).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 6_000
            conn.readTimeout = 6_000
            conn.setRequestProperty("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 13; SM-G950F Build/TQ1A.230105.002)")
            val code = conn.responseCode
            val body = conn.inputStream.bufferedReader().readText()
            conn.disconnect()
            val elapsed = System.currentTimeMillis() - start
            if (code == 200 && body.contains("")) {
                Log.d("SplashViewModel", "Film2Media latest probe OK in ${elapsed}ms, snippet: ${body.take(80)}")
                elapsed
            } else {
                Log.w("SplashViewModel", "Film2Media latest probe unexpected: code=$code, snippet=${body.take(80)}")
                Long.MAX_VALUE
            }
        } catch (e: Exception) {
            conn?.disconnect()
            Log.w("SplashViewModel", "Film2Media latest probe failed: ${e.message}")
            Long.MAX_VALUE
        }
    }

    /**
     * Fetches the latest movies from CCloud (/genre/all/) and returns the round-trip latency in ms.
     * Returns [Long.MAX_VALUE] on failure so failed APIs always lose the race.
     */
    private suspend fun probeCCloudLatestMs(): Long = withContext(Dispatchers.IO) {
        // Same pattern again for CCLOUD; its URL carries the config's API key as a path segment.
        val start = System.currentTimeMillis()
        var conn: HttpURLConnection? = null
        try {
            conn = URL(cachedCCloudProbeUrl).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 6_000
            conn.readTimeout = 6_000
            conn.setRequestProperty("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 13; SM-G950F Build/TQ1A.230105.002)")
            val code = conn.responseCode
            val body = conn.inputStream.bufferedReader().readText()
            conn.disconnect()
            val elapsed = System.currentTimeMillis() - start
            if (code == 200 && body.contains("")) {
                Log.d("SplashViewModel", "CCloud latest probe OK in ${elapsed}ms, snippet: ${body.take(80)}")
                elapsed
            } else {
                Log.w("SplashViewModel", "CCloud latest probe unexpected: code=$code, snippet=${body.take(80)}")
                Long.MAX_VALUE
            }
        } catch (e: Exception) {
            conn?.disconnect()
            Log.w("SplashViewModel", "CCloud latest probe failed: ${e.message}")
            Long.MAX_VALUE
        }
    }

    /**
     * Runs all probes in parallel with a hard 6.5-second timeout.
     * The service with the lowest real latency wins.
     */
    private suspend fun detectFastestService(): AppService = coroutineScope {
        // Coming-soon options are skipped. The order follows cachedServerOptions, which after a
        // sync is sorted by order; that order decides ties and the all-fail fallback.
        val services = cachedServerOptions.filterNot { it.isComingSoon }

        val probes = services.map { opt ->
            async {
                // A 6.5 s cap per probe on top of the 6 s connect and 6 s read timeouts, which
                // together could take up to 12 s. A timeout gives null, which is mapped to
                // MAX_VALUE.
                val ms = withTimeoutOrNull(6_500) {
                    when (opt.service) {
                        AppService.FILM2MEDIA -> probeFilm2MediaLatestMs()
                        AppService.DELFAN      -> probeDelfanLatestMs()
                        AppService.CCLOUD      -> probeCCloudLatestMs()
                    }
                } ?: Long.MAX_VALUE
                opt.service to ms
            }
        }

        // Waits for every probe. Example: DELFAN 420, FILM2MEDIA MAX_VALUE, CCLOUD 310. The filter
        // drops FILM2MEDIA and minByOrNull picks CCLOUD. If all fail, the first listed service
        // wins; if every option is coming soon, FILM2MEDIA is used.
        val results = probes.awaitAll()
        Log.d("SplashViewModel", "Speed test — " + results.joinToString(", ") { (svc, ms) ->
            "${svc.name}: ${if (ms == Long.MAX_VALUE) "FAILED" else "$ms"}"
        })

        // Pick the service with the lowest real latency; ties go to the earlier listed option
        results
            .filter { (_, ms) -> ms != Long.MAX_VALUE }
            .minByOrNull { (_, ms) -> ms }
            ?.first
            ?: services.firstOrNull()?.service  // Fall back to first service if all fail
            ?: AppService.FILM2MEDIA
    }

    /**
     * Maps the config order values 1 to 3 to the three server icons. Any other value, including 0
     * or a negative, gets server_1. The icon follows the position, not the service.
     */
    private fun iconForOrder(order: Int): Int {
        return when (order) {
            1 -> R.drawable.server_1
            2 -> R.drawable.server_2
            3 -> R.drawable.server_3
            else -> R.drawable.server_1 // fallback
        }
    }

    private fun loadConfigAndCheckUpdate() {
        viewModelScope.launch {
            Log.d("SplashViewModel", "loadConfigAndCheckUpdate start")
            // Reset on every run so that a retry shows progress again.
            _state.value = SplashViewState.Loading

            val start = System.currentTimeMillis()
            // A failed Result and a thrown exception both become null, which later takes the
            // no-config path.
            val appConfigResult = try {
                syncAppConfigUseCase().getOrNull()
            } catch (e: Exception) {
                Log.e("SplashViewModel", "syncAppConfigUseCase exception", e)
                null
            }
            Log.d("SplashViewModel", "appConfig fetched: ${appConfigResult}")
            appConfigResult?.let { config ->
                val networkTitle = config.networkConfig.title.ifBlank { "فیلم ۲ مدیا" }
                val delfanTitle = config.delfanConfig.title.ifBlank { "" }
                val ccloudTitle = config.ccloudConfig.title.ifBlank { "" }
                // sortedBy is stable, so entries with equal order keep the FILM2MEDIA, DELFAN,
                // CCLOUD sequence. Only CCLOUD takes isComingSoon from the config; the other two
                // are always false here.
                cachedServerOptions = listOf(
                    ServerOptionItem(AppService.FILM2MEDIA, networkTitle, config.networkConfig.subtitle, iconRes = iconForOrder(config.networkConfig.order), order = config.networkConfig.order, "", false),
                    ServerOptionItem(AppService.DELFAN, delfanTitle, config.delfanConfig.subtitle, iconRes = iconForOrder(config.delfanConfig.order), order = config.delfanConfig.order, "", false),
                    ServerOptionItem(AppService.CCLOUD, ccloudTitle, config.ccloudConfig.subtitle, iconRes = iconForOrder(config.ccloudConfig.order), order = config.ccloudConfig.order, "", isComingSoon = config.ccloudConfig.isComingSoon)
                ).sortedBy { it.order }
                
                // trimEnd('/') avoids a double slash: a base ending in "/wp-json/" becomes
                // ".../wp-json/wp/v2/posts?page=1...".
                if (config.networkConfig.wpJsonUrl.isNotBlank()) {
                    cachedFilm2MediaProbeUrl = "${config.networkConfig.wpJsonUrl.trimEnd('/')}/wp/v2/posts?page=1&per_page=1&_embed=1"
                }
                if (config.delfanConfig.posterCdnBaseUrl.isNotBlank()) {
                    cachedDelfanProbeUrl = "${config.delfanConfig.posterCdnBaseUrl.trimEnd('/')}/pic-list/lists/36001-37000/36100.jpg"
                }
                if (config.ccloudConfig.baseUrl.isNotBlank()) {
                    // Only baseUrl is checked. A blank apiKey still replaces the URL, leaving an
                    // empty path segment.
                    cachedCCloudProbeUrl = "${config.ccloudConfig.baseUrl.trimEnd('/')}/genre/all/${config.ccloudConfig.apiKey}/"
                }
            }
            
            val elapsed = System.currentTimeMillis() - start
            // Guarantees at least one second on the splash. If the sync took 300 ms, it waits 700
            // ms more; if it took 1500 ms, remaining is clamped to 0 and there is no delay.
            val remaining = (1000L - elapsed).coerceAtLeast(0L)
            if (remaining > 0) {
                delay(remaining)
            }

            // With no config the update check is skipped entirely, and the same UpToDate-style
            // states are emitted.
            if (appConfigResult == null) {
                // No config available — continue without an update check so the user is not stuck.
                if (isSuperApp) {
                    _state.value = SplashViewState.SelectService(null, cachedServerOptions)
                } else {
                    _state.value = SplashViewState.Ready(null, defaultService)
                }
                return@launch
            }

            // Read only once a config exists, since the update check needs the config's
            // updateConfig.
            val (versionCode, versionName) = getAppVersionInfo()
            val dismissedVersion = getDismissedUpdateVersionUseCase()

            val updateStatus = checkAppUpdateUseCase(
                versionCode,
                versionName,
                appConfigResult.updateConfig,
                dismissedVersion
            )

            // Covers the three shown statuses. ForceUpdate applies to both app kinds and never
            // reaches service selection.
            when (updateStatus) {
                is UpdateStatus.ForceUpdate ->
                    _state.value = SplashViewState.ForceUpdate(updateStatus.update)
                is UpdateStatus.OptionalUpdate -> {
                    if (isSuperApp) {
                        _state.value = SplashViewState.SelectService(updateStatus.update, cachedServerOptions)
                    } else {
                        _state.value = SplashViewState.Ready(updateStatus.update, defaultService)
                    }
                }
                is UpdateStatus.UpToDate -> {
                    if (isSuperApp) {
                        _state.value = SplashViewState.SelectService(null, cachedServerOptions)
                    } else {
                        _state.value = SplashViewState.Ready(null, defaultService)
                    }
                }
            }
        }
    }

    /** Returns Pair(versionCode, versionName) read from PackageManager. */
    private fun getAppVersionInfo(): Pair<Int, String> {
        return try {
            // API 33 and above require the PackageInfoFlags overload; older versions use the
            // deprecated int flags.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0L)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // toInt() keeps only the low 32 bits of longVersionCode.
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
            // A null versionName becomes "1.0.0", and the catch below returns code 1 with "1.0.0",
            // so the update check always receives values.
            val name = packageInfo.versionName ?: "1.0.0"
            code to name
        } catch (_: Exception) {
            1 to "1.0.0"
        }
    }
}
