/*
 * Fetches categories from the C-Cloud API by trying the primary base URL and then each helper
 * server until one returns a usable JSON array. Every host gets the same genre path built from the
 * configured key. Non-2xx, blank or HTML responses, and any exception, move on to the next host,
 * while coroutine cancellation is rethrown. The first decoded list is cut to perPage and mapped to
 * CategoryDto, and if all hosts fail the result is an empty list rather than an error.
 */
package app.my.cimovie.data.category.datasource

import android.util.Log
import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.category.model.CCloudCategoryItemDto
import app.my.cimovie.data.category.model.CategoryDto
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.Json

@Singleton
class CCloudCategoryRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider
) : CategoryRemoteDataSource {

    override suspend fun getCategories(perPage: Int): List<CategoryDto> {
        val cCloudApiKey = networkConfigProvider.cCloudApiKey
        val path = "/genre/all/$cCloudApiKey/"
        // Primary host first, then helper servers normalized to their /api root
        val allHosts = mutableListOf<String>().apply {
            // Only trailing slashes are removed from the primary URL; it does not get the /api
            // check that helpers get.
            add(networkConfigProvider.cCloudBaseUrl.trimEnd('/'))
            networkConfigProvider.cCloudHelperServers.forEach {
                val base = it.trimEnd('/')
                val apiUrl = if (base.endsWith("/api")) base else "$base/api"
                if (apiUrl !in this) add(apiUrl)
            }
        }

        for (host in allHosts) {
            val fullUrl = "$host$path"
            try {
                val response: HttpResponse = httpClient.get(fullUrl) {
                    header(HttpHeaders.UserAgent, "Dalvik/2.1.0 (Linux; U; Android 13; SM-G950F Build/TQ1A.230105.002)")
                }
                // The byte-order mark is stripped so the blank and HTML checks, and the decoder,
                // see the real first character.
                val text = response.bodyAsText().removePrefix("\uFEFF").trim()
                // An HTML page with a 2xx status counts as a failed host, not as a decode error.
                if (response.status.value !in 200..299 || text.isBlank() || text.startsWith("<!DOCTYPE")) continue

                val categories: List<CCloudCategoryItemDto> =
                    json.decodeFromString<List<CCloudCategoryItemDto>>(text)

                return categories.take(perPage).map { item ->
                    // آیدی خود سرور C رو مستقیم می‌گیریم
                    val id = item.id ?: 0L
                    CategoryDto(
                        id = id,
                        name = item.title ?: "",
                        slug = id.toString(),
                        count = 100
                    )
                }
            } catch (e: Exception) {
                // Rethrown so that cancelling the caller stops the loop instead of being logged as
                // a host failure.
                if (e is CancellationException) throw e
                Log.w("CCloudCategoryDataSource", "Host $host failed: ${e.message}")
                continue
            }
        }
        return emptyList()
    }
}
