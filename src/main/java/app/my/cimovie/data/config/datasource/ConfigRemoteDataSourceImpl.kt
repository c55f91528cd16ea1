/*
 * Downloads the app config as text from the injected URL, strips a leading byte-order mark and
 * surrounding whitespace, then decodes it into AppConfigDto with the injected Json instance.
 */
package app.my.cimovie.data.config.datasource

import app.my.cimovie.data.config.model.AppConfigDto
import app.my.cimovie.di.AppConfigModule

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import kotlinx.serialization.json.Json

@Singleton
class ConfigRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    @Named("config_url") private val remoteUrl: String = AppConfigModule.provideConfigUrl()
) : ConfigRemoteDataSource {

    override suspend fun fetchAppConfig(): AppConfigDto {
        // A "/-/blob/" path is rewritten to "/-/raw/" so the response is the file's raw text; a
        // URL without that segment passes through unchanged.
        val rawUrl = remoteUrl.replace("/-/blob/", "/-/raw/")
        val rawText = httpClient.get {
            url(rawUrl)
        }.bodyAsText()
        
        // حذف BOM در صورت وجود
        val cleanText = rawText.removePrefix("\uFEFF").trim()
        
        // Malformed or mismatched JSON makes decodeFromString throw, and nothing here catches that
        // exception, so it reaches the caller.
        return json.decodeFromString(cleanText)
    }
}
