/*
 * Defines the single remote fetch that yields the full app config.
 */
package app.my.cimovie.data.config.datasource

import app.my.cimovie.data.config.model.AppConfigDto

interface ConfigRemoteDataSource {
    suspend fun fetchAppConfig(): AppConfigDto
}
