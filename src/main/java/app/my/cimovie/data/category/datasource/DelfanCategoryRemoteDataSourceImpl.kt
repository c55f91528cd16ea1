/*
 * Fetches genres.php from the DELFAN data host with the configured API key and maps each genre to
 * a CategoryDto. The id is the genre id parsed as a number, and the raw id text is kept as the
 * slug. Any network or decoding failure is logged and yields an empty list.
 */
package app.my.cimovie.data.category.datasource

import android.util.Log
import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.category.model.CategoryDto
import app.my.cimovie.data.category.model.DelfanGenreCountryResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class DelfanCategoryRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider
) : CategoryRemoteDataSource {

    // The genres of genres.php; their ids are the "cat" of the DELFAN lists
    override suspend fun getCategories(perPage: Int): List<CategoryDto> {
        return try {
            // Host and key are read from the provider on every call and not cached here. A leading
            // BOM is stripped before decoding.
            val text = httpClient.get("${networkConfigProvider.delfanDataHost.trimEnd('/')}/genres.php") {
                parameter("key", networkConfigProvider.delfanApiKey)
            }.bodyAsText().removePrefix("\uFEFF").trim()
            val response = json.decodeFromString(DelfanGenreCountryResponseDto.serializer(), text)
            // take(perPage) runs before mapNotNull, so genres with non-numeric ids still use up
            // slots. With perPage 10 and one bad id among the first ten, nine categories come
            // back.
            response.genres.take(perPage).mapNotNull { genre ->
                val id = genre.genreId.toLongOrNull() ?: return@mapNotNull null
                CategoryDto(id = id, name = genre.name, slug = genre.genreId)
            }
        } catch (e: Exception) {
            Log.w("DelfanCategoryDataSource", "getCategories failed: ${e.message}")
            emptyList()
        }
    }
}
