/*
 * Serves app configuration from a remote source backed by a local cache, and exposes the active
 * network, Delfan and CCloud settings as NetworkConfigProvider properties. syncConfig fetches
 * remote config and saves it locally. If that fails, it saves built-in defaults on first use, or
 * otherwise keeps the cached config. Every getter reads the local data source and falls back to
 * the matching part of ConfigLocalDataSourceImpl.DEFAULT_APP_CONFIG when it returns null, so none
 * of them returns null.
 */
package app.my.cimovie.data.config.repository

import android.util.Log
import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.config.datasource.ConfigLocalDataSource
import app.my.cimovie.data.config.datasource.ConfigLocalDataSourceImpl
import app.my.cimovie.data.config.datasource.ConfigRemoteDataSource
import app.my.cimovie.data.config.model.AppConfigDto
import app.my.cimovie.data.config.model.CCloudConfigDto
import app.my.cimovie.data.config.model.DelfanConfigDto
import app.my.cimovie.data.config.model.NetworkConfigDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class ConfigRepositoryImpl @Inject constructor(
    private val remoteDataSource: ConfigRemoteDataSource,
    private val localDataSource: ConfigLocalDataSource,
) : ConfigRepository, NetworkConfigProvider {

    override suspend fun syncConfig(): Result<AppConfigDto> {
        // Success returns from inside the try, so only the catch branch yields a value:
        // remoteError holds the exception from either the fetch or the local save.
        val remoteError = try {
            val config = remoteDataSource.fetchAppConfig()
            localDataSource.saveConfig(config)
            return Result.success(config)
        } catch (error: Exception) {
            Log.e("ConfigRepositoryImpl", "Remote fetch failed: ${error.message}", error)
            error
        }

        // Fall back to defaults on first use; after that, reuse cache.
        // If the fallback fails too, the remote error is reported.
        return try {
            // If no config is initialized, the defaults are saved and returned. Otherwise the
            // stored config is returned unchanged.
            if (!localDataSource.isConfigInitialized()) {
                val defaultConfig = ConfigLocalDataSourceImpl.DEFAULT_APP_CONFIG
                localDataSource.saveConfig(defaultConfig)
                Result.success(defaultConfig)
            } else {
                Result.success(getCachedConfig())
            }
        } catch (error: Exception) {
            Log.e("ConfigRepositoryImpl", "Local fallback failed: ${error.message}", error)
            // The returned failure carries the remote error; the local error is only logged.
            Result.failure(remoteError)
        }
    }

    /**
     * A null cache gives the defaults, so a missing config never surfaces as an error here.
     */
    override suspend fun getCachedConfig(): AppConfigDto =
        localDataSource.getCachedConfig() ?: ConfigLocalDataSourceImpl.DEFAULT_APP_CONFIG

    override fun observeConfig(): Flow<AppConfigDto?> =
        localDataSource.observeConfig()

    /**
     * This and the next two getters are not suspending and use the data source's direct getters,
     * so the provider properties below can be read from plain code.
     */
    override fun getActiveNetworkConfig(): NetworkConfigDto {
        return localDataSource.getDirectNetworkConfig() ?: ConfigLocalDataSourceImpl.DEFAULT_APP_CONFIG.networkConfig
    }

    override fun getActiveDelfanConfig(): DelfanConfigDto {
        return localDataSource.getDirectDelfanConfig() ?: ConfigLocalDataSourceImpl.DEFAULT_APP_CONFIG.delfanConfig
    }

    override fun getActiveCCloudConfig(): CCloudConfigDto {
        return localDataSource.getDirectCCloudConfig() ?: ConfigLocalDataSourceImpl.DEFAULT_APP_CONFIG.ccloudConfig
    }

    override suspend fun dismissUpdateVersion(version: String) {
        localDataSource.setDismissedUpdateVersion(version)
    }

    override suspend fun getDismissedUpdateVersion(): String? =
        localDataSource.getDismissedUpdateVersion()

    // ── NetworkConfigProvider ────────────────────────────
    override val siteUrl: String get() = getActiveNetworkConfig().siteUrl
    /**
     * No value is held in this class: each property access calls the matching getActive method
     * again and reads one field from its result.
     */
    override val wpJsonUrl: String get() = getActiveNetworkConfig().wpJsonUrl
    override val siteDomain: String get() = getActiveNetworkConfig().siteDomain
    override val posterCdnDomain: String get() = getActiveNetworkConfig().posterCdnDomain
    override val posterCdnBaseUrl: String get() = getActiveNetworkConfig().posterCdnBaseUrl
    override val delfanAuthUrl: String get() = getActiveDelfanConfig().authUrl
    override val delfanApiKey: String get() = getActiveDelfanConfig().apiKey
    override val delfanDataHost: String get() = getActiveDelfanConfig().dataHost
    override val delfanPosterCdnBaseUrl: String get() = getActiveDelfanConfig().posterCdnBaseUrl
    override val cCloudBaseUrl: String get() = getActiveCCloudConfig().baseUrl
    override val cCloudApiKey: String get() = getActiveCCloudConfig().apiKey
    override val cCloudHelperServers: List<String> get() = getActiveCCloudConfig().helperServers
    override val cCloudIptvMetadataUrl: String get() = getActiveCCloudConfig().iptvMetadataUrl
    override val cCloudIptvChannelsBaseUrl: String get() = getActiveCCloudConfig().iptvChannelsBaseUrl
}
