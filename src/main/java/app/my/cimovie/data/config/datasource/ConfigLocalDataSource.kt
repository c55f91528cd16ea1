/*
 * Defines local storage for the app config, offering both a Flow to observe changes and one-shot
 * suspend reads and writes, plus a stored dismissed-update version.
 */
package app.my.cimovie.data.config.datasource

import app.my.cimovie.data.config.model.AppConfigDto
import app.my.cimovie.data.config.model.CCloudConfigDto
import app.my.cimovie.data.config.model.DelfanConfigDto
import app.my.cimovie.data.config.model.NetworkConfigDto

import kotlinx.coroutines.flow.Flow

interface ConfigLocalDataSource {
    /**
     * Emits a nullable config, so collectors must handle the absence of a stored value.
     */
    fun observeConfig(): Flow<AppConfigDto?>
    suspend fun getCachedConfig(): AppConfigDto?
    suspend fun saveConfig(config: AppConfigDto)
    suspend fun isConfigInitialized(): Boolean
    suspend fun getDismissedUpdateVersion(): String?
    suspend fun setDismissedUpdateVersion(version: String)

    /**
     * These accessors are not suspend functions, so code outside a coroutine can call them.
     */
    fun getDirectNetworkConfig(): NetworkConfigDto?
    fun getDirectDelfanConfig(): DelfanConfigDto?
    fun getDirectCCloudConfig(): CCloudConfigDto?
}
