/*
 * Persists the app config as JSON text in a private SharedPreferences file and mirrors the decoded
 * value in a MutableStateFlow, which is loaded once when the singleton is built. saveConfig writes
 * the preferences first and then updates the flow, so observers and the synchronous getDirect
 * getters see the new value at once. The dismissed-update version is stored in the same
 * preferences file but is not mirrored in memory.
 */
package app.my.cimovie.data.config.datasource

import android.content.Context
import app.my.cimovie.data.config.model.AppConfigDto
import app.my.cimovie.data.config.model.CCloudConfigDto
import app.my.cimovie.data.config.model.DelfanConfigDto
import app.my.cimovie.data.config.model.NetworkConfigDto

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

/**
 * Keeps the config as its JSON text in the app's SharedPreferences, so it survives a restart, and
 * holds the decoded copy in memory for the non-suspend getters.
 */
@Singleton
class ConfigLocalDataSourceImpl @Inject constructor(
    @ApplicationContext context: Context,
    private val json: Json,
) : ConfigLocalDataSource {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The initial value is decoded from stored text at construction. Text that fails to decode
     * yields null instead of throwing.
     */
    private val config = MutableStateFlow(readConfig())

    override fun observeConfig(): Flow<AppConfigDto?> = config.asStateFlow()

    override suspend fun getCachedConfig(): AppConfigDto? = config.value

    override suspend fun saveConfig(config: AppConfigDto) {
        // apply() writes to disk asynchronously; the in-memory value is updated right after,
        // without waiting for the write.
        prefs.edit().putString(KEY_CONFIG, json.encodeToString(AppConfigDto.serializer(), config)).apply()
        this.config.value = config
    }

    /**
     * Checks only that text is stored under the key. It can be true even when that text failed to
     * decode and getCachedConfig returns null.
     */
    override suspend fun isConfigInitialized(): Boolean = prefs.contains(KEY_CONFIG)

    override suspend fun getDismissedUpdateVersion(): String? = prefs.getString(KEY_DISMISSED_VERSION, null)

    override suspend fun setDismissedUpdateVersion(version: String) {
        prefs.edit().putString(KEY_DISMISSED_VERSION, version).apply()
    }

    /**
     * These non-suspend getters read the in-memory copy. They return null until a decodable config
     * has been loaded or saved.
     */
    override fun getDirectNetworkConfig(): NetworkConfigDto? = config.value?.networkConfig

    override fun getDirectDelfanConfig(): DelfanConfigDto? = config.value?.delfanConfig

    override fun getDirectCCloudConfig(): CCloudConfigDto? = config.value?.ccloudConfig

    private fun readConfig(): AppConfigDto? = prefs.getString(KEY_CONFIG, null)?.let {
        runCatching { json.decodeFromString(AppConfigDto.serializer(), it) }.getOrNull()
    }

    companion object {
        /** Used on first start when the remote config cannot be fetched. */
        val DEFAULT_APP_CONFIG = AppConfigDto()

        private const val PREFS_NAME = "app_config"
        private const val KEY_CONFIG = "app_config_json"
        private const val KEY_DISMISSED_VERSION = "dismissed_update_version"
    }
}
