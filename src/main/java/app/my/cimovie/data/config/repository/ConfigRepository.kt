package app.my.cimovie.data.config.repository

import app.my.cimovie.data.config.model.AppConfigDto
import app.my.cimovie.data.config.model.CCloudConfigDto
import app.my.cimovie.data.config.model.DelfanConfigDto
import app.my.cimovie.data.config.model.NetworkConfigDto
import kotlinx.coroutines.flow.Flow

/**
 * Only syncConfig is described as reaching the network. The getActive getters are not suspend
 * functions, so code outside coroutines, such as a network provider, can call them directly.
 */
interface ConfigRepository {
    /** Sync latest config from remote, fall back to local. */
    suspend fun syncConfig(): Result<AppConfigDto>

    /** Get cached config (no network). */
    suspend fun getCachedConfig(): AppConfigDto

    /** Observe config changes. */
    fun observeConfig(): Flow<AppConfigDto?>

    /** Get the currently active network config. */
    fun getActiveNetworkConfig(): NetworkConfigDto

    /** Get the currently active Delfan config. */
    fun getActiveDelfanConfig(): DelfanConfigDto

    /** Get the currently active CCloud config. */
    fun getActiveCCloudConfig(): CCloudConfigDto

    /** Record that the user dismissed the update dialog for this version. */
    suspend fun dismissUpdateVersion(version: String)

    /** Get the last dismissed update version. */
    suspend fun getDismissedUpdateVersion(): String?
}
