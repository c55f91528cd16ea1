/*
 * Fetches categories from a WordPress-style REST endpoint through the shared Ktor client. It
 * strips a leading byte-order mark and surrounding whitespace from the raw response text, then
 * decodes it into CategoryDto objects with the injected Json.
 */
package app.my.cimovie.data.category.datasource

import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.category.model.CategoryDto
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Singleton
class CategoryRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider
) : CategoryRemoteDataSource {

    /**
     * Recomputed from the config provider on each access. Trailing slashes are dropped so that
     * "…/wp-json/" followed by "/wp/v2/categories" gives a single slash.
     */
    private val baseUrl: String
        get() = networkConfigProvider.wpJsonUrl.trimEnd('/')

    // GET the URL, strip a leading BOM and surrounding whitespace, then decode the JSON body
    private suspend inline fun <reified T> safeGet(
        urlString: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): T = httpClient.get {
        url(urlString)
        // Runs after url() so the caller's block can add parameters or replace the URL.
        block()
    }.bodyAsText()
        .removePrefix("\uFEFF")
        .trim()
        .let { json.decodeFromString(it) }

    /**
     * Sends perPage unchanged. A body that isn't matching JSON makes decodeFromString throw, and
     * the exception reaches the caller.
     */
    override suspend fun getCategories(perPage: Int): List<CategoryDto> {
        return httpClient.get("$baseUrl/wp/v2/categories") {
            parameter("per_page", perPage)
            parameter("orderby", "count")  // ← Kategori populer (count tinggi) muncul duluan
            parameter("order", "desc")
        }.bodyAsText().removePrefix("\uFEFF").trim()
            .let { json.decodeFromString(it) }
    }
}
