/*
 * Runs DELFAN search.php queries for plain and advanced search. fetchTyped sends a movie request
 * and a series request in parallel with the same parameters, tags each item with its type and
 * interleaves the two pages. search truncates the merged list and maps it to SearchResultDto.
 * advancedSearch maps it to AdvancedSearchItemDto and restores the requested sort across the
 * merged list. Both catch every exception, log it and return an empty list.
 */
package app.my.cimovie.data.search.datasource

import android.util.Log
import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.media.datasource.delphan.DelfanRemoteDataSourceImpl
import app.my.cimovie.data.search.model.AdvancedSearchFilterDto
import app.my.cimovie.data.search.model.AdvancedSearchItemDto
import app.my.cimovie.data.search.model.DelfanSearchItemDto
import app.my.cimovie.data.search.model.DelfanSearchResponseDto
import app.my.cimovie.data.search.model.SearchEmbeddedDto
import app.my.cimovie.data.search.model.SearchFeaturedMediaDto
import app.my.cimovie.data.search.model.SearchResultDto
import app.my.cimovie.data.search.model.SearchTitleDto
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.Json

@Singleton
class DelfanSearchRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider
) : SearchRemoteDataSource {

    /**
     * Host and key are read from the provider on every request.
     */
    private val dataHost: String get() = networkConfigProvider.delfanDataHost.trimEnd('/')
    private val apiKey: String get() = networkConfigProvider.delfanApiKey

    private suspend fun fetchPage(type: String, block: HttpRequestBuilder.() -> Unit): List<DelfanSearchItemDto> {
        val text = httpClient.get("$dataHost/search.php") {
            parameter("key", apiKey)
            parameter("type", type)
            block()
        }.bodyAsText().removePrefix("\uFEFF").trim()
        return json.decodeFromString(DelfanSearchResponseDto.serializer(), text).all
    }

    /**
     * Movies and series are asked for separately so every item keeps its type; with both types the
     * two pages are interleaved. Each pair is (item, isSeries).
     */
    private suspend fun fetchTyped(type: String, block: HttpRequestBuilder.() -> Unit): List<Pair<DelfanSearchItemDto, Boolean>> = coroutineScope {
        // "series" requests only series and "movie" requests only movies; any other value, such as
        // "both", requests both. The requests run concurrently inside coroutineScope, so a failure
        // in one cancels the other and reaches the caller's catch. The series request uses the API
        // value "serie".
        val movies = if (type != "series") async { fetchPage("movie", block) } else null
        val series = if (type != "movie") async { fetchPage("serie", block) } else null
        interleave(movies?.await().orEmpty().map { it to false }, series?.await().orEmpty().map { it to true })
    }

    override suspend fun search(query: String, perPage: Int): List<SearchResultDto> {
        return try {
            // per_page is sent to each request, so up to twice perPage items can arrive before
            // take(perPage). With perPage 10 and at least 5 of each type, the result is 5 movies
            // and 5 series, alternating.
            fetchTyped("both") {
                parameter("q", query.trim())
                parameter("per_page", perPage)
                parameter("page", 1)
            }.take(perPage).map { (item, isSeries) ->
                val videoId = item.videosId.ifBlank { item.id }
                SearchResultDto(
                    id = videoId.toLongOrNull() ?: 0L,
                    slug = videoId,
                    link = DelfanRemoteDataSourceImpl.DETAIL_LINK_BASE + videoId,
                    date = item.year,
                    year = item.year,
                    rating = item.imdb,
                    type = if (isSeries) "serie" else "movie",
                    title = SearchTitleDto(rendered = item.title),
                    embedded = SearchEmbeddedDto(
                        featuredMedia = listOf(SearchFeaturedMediaDto(sourceUrl = posterUrl(item)))
                    )
                )
            }
        } catch (e: Exception) {
            Log.e("DelfanSearchDataSource", "Search error: ${e.message}", e)
            emptyList()
        }
    }

    // The filter carries DELFAN's own sort keys and genre/country ids (AdvancedSearchViewState.delfan*Options)
    override suspend fun advancedSearch(filter: AdvancedSearchFilterDto): List<AdvancedSearchItemDto> {
        return try {
            // Blank genre, country and imdb values are sent as "0"; years and page are sent as
            // given. Afterwards, YearNew, YearOld, ImdbLager and ImdbSmall re-sort the merged
            // list, with unparsable years or ratings counted as 0. The sorts are stable, so ties
            // keep the interleaved order, and any other key keeps that order unchanged.
            val items = fetchTyped(filter.type) {
                parameter("q", filter.query.trim())
                parameter("genre", filter.genreId.ifBlank { "0" })
                parameter("country", filter.madeByCountryId.ifBlank { "0" })
                parameter("sort", filter.sortBy)
                parameter("imdb", filter.imdbRate.ifBlank { "0" })
                parameter("min_year", filter.minYear)
                parameter("max_year", filter.maxYear)
                parameter("page", filter.page)
            }.map { (item, isSeries) ->
                val videoId = item.videosId.ifBlank { item.id }
                val image = posterUrl(item)
                AdvancedSearchItemDto(
                    id = videoId.toLongOrNull() ?: 0L,
                    title = item.title,
                    link = DelfanRemoteDataSourceImpl.DETAIL_LINK_BASE + videoId,
                    posterUrl = image,
                    backdropUrl = image,
                    year = item.year,
                    rating = item.imdb,
                    isSeries = isSeries
                )
            }
            // The interleaved movie and series pages are put back in the requested order
            when (filter.sortBy) {
                "YearNew" -> items.sortedByDescending { it.year.toIntOrNull() ?: 0 }
                "YearOld" -> items.sortedBy { it.year.toIntOrNull() ?: 0 }
                "ImdbLager" -> items.sortedByDescending { it.rating.toDoubleOrNull() ?: 0.0 }
                "ImdbSmall" -> items.sortedBy { it.rating.toDoubleOrNull() ?: 0.0 }
                else -> items
            }
        } catch (e: Exception) {
            Log.e("DelfanSearchDataSource", "Advanced search error: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Uses the media source's helper, so search results resolve thumbnails against the poster CDN
     * the same way as lists do.
     */
    private fun posterUrl(item: DelfanSearchItemDto): String =
        DelfanRemoteDataSourceImpl.posterUrl(networkConfigProvider.delfanPosterCdnBaseUrl, item.thumbnailUrl)

    /**
     * Alternates elements and appends the rest of the longer list. For example, [a, b, c] and [x]
     * give [a, x, b, c]; two empty lists give an empty list.
     */
    private fun <T> interleave(list1: List<T>, list2: List<T>): List<T> {
        val result = ArrayList<T>(list1.size + list2.size)
        for (i in 0 until maxOf(list1.size, list2.size)) {
            if (i < list1.size) result.add(list1[i])
            if (i < list2.size) result.add(list2[i])
        }
        return result
    }
}
