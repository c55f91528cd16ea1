/*
 * Supplies profile data locally: both interface methods build a UserProfileDto without any network
 * request. A generic JSON GET helper and a base URL taken from the network config are defined
 * alongside them.
 */
package app.my.cimovie.data.profile.datasource

import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.profile.model.UserProfileDto

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

@Singleton
class ProfileRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider
) : ProfileRemoteDataSource {

    /**
     * Recomputed from the provider on each access, with trailing slashes removed, so a path
     * appended after one slash yields a single separator.
     */
    private val baseUrl: String
        get() = networkConfigProvider.wpJsonUrl.trimEnd('/')

    private suspend inline fun <reified T> safeGet(
        urlString: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): T {
        // A leading byte-order mark and surrounding whitespace are stripped so the decoder sees
        // only the JSON text.
        val raw = httpClient
            .get(urlString, block)
            .bodyAsText()
            .removePrefix("\uFEFF")
            .trim()

        // The serializer for T is resolved from the configured module, so malformed or mismatched
        // JSON throws to the caller.
        return json.decodeFromString(json.serializersModule.serializer<T>(), raw)
    }

    override suspend fun getProfile(): UserProfileDto {
        // Returns a guest profile.
        return UserProfileDto()
    }

    override suspend fun login(username: String, password: String): UserProfileDto {
        // No remote call; the username fills the profile's names.
        return UserProfileDto(
            name = username,
            username = username
        )
    }
}
