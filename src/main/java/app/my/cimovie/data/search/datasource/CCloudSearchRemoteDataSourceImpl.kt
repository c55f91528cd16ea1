/*
 * Queries a CCloud-style HTTP API for movies and series and turns its poster records into the
 * app's search DTOs. Every request goes through executeGet, which tries the configured base URL
 * and then each helper server in turn and returns the first usable response body. search runs a
 * plain text query. advancedSearch either runs that same text query and then filters and sorts on
 * the client, or, with no query, browses the filtered list endpoints through fetchList.
 * Configuration is read from the provider on each access, so new values apply from the next
 * request.
 */
package app.my.cimovie.data.search.datasource

import android.util.Log
import app.my.cimovie.data.search.model.AdvancedSearchFilterDto
import app.my.cimovie.data.search.model.AdvancedSearchItemDto
import app.my.cimovie.data.search.model.CCloudSearchPosterDto
import app.my.cimovie.data.search.model.CCloudSearchResponseDto
import app.my.cimovie.data.search.model.SearchEmbeddedDto
import app.my.cimovie.data.search.model.SearchFeaturedMediaDto
import app.my.cimovie.data.search.model.SearchResultDto
import app.my.cimovie.data.search.model.SearchTitleDto
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Singleton
class CCloudSearchRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: app.my.cimovie.core.network.config.NetworkConfigProvider
) : SearchRemoteDataSource {

    /**
     * These getters re-read the provider every time. The trailing slash is trimmed because every
     * path starts with "/", which would otherwise give a double slash.
     */
    private val primaryBaseUrl: String get() = networkConfigProvider.cCloudBaseUrl.trimEnd('/')
    private val apiKey: String get() = networkConfigProvider.cCloudApiKey
    private val helperServers: List<String> get() = networkConfigProvider.cCloudHelperServers

    /**
     * Normalises the path to start and end with "/", so "search/x" becomes "/search/x/". It
     * returns the BOM-stripped, trimmed body of the first host that answers with an accepted
     * response. If none does, it throws the last caught exception, or a RuntimeException when no
     * host threw at all.
     */
    private suspend fun executeGet(path: String): String {
        val cleanPath = if (path.startsWith("/")) path else "/$path"
        val apiPath = if (cleanPath.endsWith("/")) cleanPath else "$cleanPath/"

        // The primary host is always tried first and is used as configured, without an "/api"
        // suffix. A helper "h/" becomes "h/api", one already ending in "/api" is kept as is, and a
        // duplicate of an earlier entry is skipped.
        val hosts = mutableListOf<String>()
        hosts.add(primaryBaseUrl)
        helperServers.forEach { helper ->
            val base = helper.trimEnd('/')
            val hostWithApi = if (base.endsWith("/api")) base else "$base/api"
            if (!hosts.contains(hostWithApi)) {
                hosts.add(hostWithApi)
            }
        }

        // Only the most recent thrown failure is kept. A host that answers with an unusable body
        // does not touch it, so an earlier host's exception can still be the one thrown.
        var lastException: Exception? = null
        for (host in hosts) {
            try {
                // The request sends a fixed User-Agent header on every host attempt.
                val request = io.ktor.client.request.HttpRequestBuilder().apply {
                    url("$host$apiPath")
                    header(
                        "User-Agent",
                        "Dalvik/2.1.0 (Linux; U; Android 13; SM-G950F Build/TQ1A.230105.002)"
                    )
                    method = HttpMethod.Get
                }
                // When the call returns rather than throws, a rejected status or body is not
                // logged; the loop just moves on to the next host.
                val response: HttpResponse = httpClient.request(request)
                val text = response.bodyAsText()
                // A leading byte-order mark is removed so the JSON parser and the checks below see
                // the real first character.
                val cleanText = text.removePrefix("\uFEFF").trim()
                val statusCode = response.status.value

                // A 2xx response whose body starts with an HTML doctype is rejected, so an HTML
                // page served with a success status does not reach the JSON decoder.
                if (statusCode in 200..299 && cleanText.isNotBlank() && !cleanText.startsWith("<!DOCTYPE")) {
                    return cleanText
                }
            } catch (e: Exception) {
                Log.w("CCloudSearchDataSource", "Host $host failed for $apiPath: ${e.message}")
                lastException = e
            }
        }
        throw lastException ?: RuntimeException("All CCloud hosts failed for $apiPath")
    }

    override suspend fun search(query: String, perPage: Int): List<SearchResultDto> {
        try {
            // URLEncoder form-encodes a space as "+", and the replacement makes it "%20" for use
            // in a path segment. For example, " the matrix " becomes "the%20matrix". The API key
            // is sent as the last path segment.
            val encodedQuery = java.net.URLEncoder.encode(query.trim(), "UTF-8").replace("+", "%20")
            val path = "/search/$encodedQuery/$apiKey/"

            val responseText = executeGet(path)
            val deserialized = json.decodeFromString(CCloudSearchResponseDto.serializer(), responseText)

            // perPage only truncates the decoded list on the client. A value of 0 gives an empty
            // list, and a negative value makes take throw IllegalArgumentException.
            return deserialized.posters.take(perPage).map { poster ->
                val id = poster.id ?: 0L
                val title = poster.title ?: ""
                // A null or unrecognised type counts as a movie.
                val isSeries = poster.type.equals("serie", ignoreCase = true)
                val seriesMarker = if (isSeries) "#series" else ""
                val titleEnc = try {
                    java.net.URLEncoder.encode(title, "UTF-8").replace("+", "%20")
                } catch (_: Exception) {
                    ""
                }
                val titleSuffix = if (titleEnc.isNotBlank()) "#title=$titleEnc" else ""
                // The imdb value is preferred over rating. A missing or non-positive value gives
                // an empty string here, whereas the advanced paths emit "0.0".
                val ratingVal = poster.imdb ?: poster.rating
                val ratingStr = if (ratingVal != null && ratingVal > 0.0) ratingVal.toString() else ""
                // A year of 1800 or below is treated as unknown and becomes an empty string.
                val yearInt = poster.year?.takeIf { it > 1800 }
                val yearStr = yearInt?.toString() ?: ""
                // For example, series 42 titled "Dark Knight" gives
                // "42#series#title=Dark%20Knight". The same string fills both slug and link.
                val itemSlug = "$id$seriesMarker$titleSuffix"
                val itemType = if (isSeries) "serie" else "movie"
                val imgUrl = poster.image ?: poster.cover ?: ""

                SearchResultDto(
                    id = id,
                    slug = itemSlug,
                    link = itemSlug,
                    date = yearStr,
                    year = yearStr,
                    rating = ratingStr,
                    type = itemType,
                    title = SearchTitleDto(rendered = title),
                    embedded = SearchEmbeddedDto(
                        featuredMedia = listOf(SearchFeaturedMediaDto(sourceUrl = imgUrl))
                    )
                )
            }
        } catch (e: Exception) {
            Log.e("CCloudSearchDataSource", "Search error: ${e.message}", e)
            // The error is logged and rethrown, so the caller still sees the failure.
            throw e
        }
    }

    override suspend fun advancedSearch(filter: AdvancedSearchFilterDto): List<AdvancedSearchItemDto> {
        try {
            val queryTrimmed = filter.query.trim()

            // Map web sort values to C-Cloud values
            val sortVal = when (filter.sortBy) {
                "rating" -> "rating"
                "imdb", "imdb_rate", "ImdbLager", "ImdbSmall" -> "imdb"
                "year", "YearOld", "YearNew" -> "year"
                "title" -> "title"
                "views", "popular" -> "views"
                "NewMovie", "created", "newest", "modified" -> "created"
                "release" -> "year"
                else -> filter.sortBy.ifBlank { "created" }
            }

            // The query branch ignores genre and page and filters the whole result the server
            // returns.
            if (queryTrimmed.isNotBlank()) {
                val encodedQuery = java.net.URLEncoder.encode(queryTrimmed, "UTF-8").replace("+", "%20")
                val path = "/search/$encodedQuery/$apiKey/"
                val responseText = executeGet(path)
                val deserialized = json.decodeFromString(CCloudSearchResponseDto.serializer(), responseText)

                val mapped = deserialized.posters.map { poster ->
                    val isSeries = poster.type.equals("serie", ignoreCase = true)
                    val seriesMarker = if (isSeries) "#series" else ""
                    val id = poster.id ?: 0L
                    val title = poster.title ?: ""
                    val titleEnc = try {
                        java.net.URLEncoder.encode(title, "UTF-8").replace("+", "%20")
                    } catch (_: Exception) {
                        ""
                    }
                    val titleSuffix = if (titleEnc.isNotBlank()) "#title=$titleEnc" else ""
                    val slug = "$id$seriesMarker$titleSuffix"
                    val imgUrl = poster.image ?: poster.cover ?: ""
                    val yearInt = poster.year?.takeIf { it > 1800 }
                    val yearStr = yearInt?.toString() ?: ""
                    // A missing rating becomes 0.0, so the rating string here is always numeric,
                    // such as "0.0".
                    val ratingVal = poster.imdb ?: poster.rating ?: 0.0

                    AdvancedSearchItemDto(
                        id = id,
                        title = title,
                        link = slug,
                        posterUrl = imgUrl,
                        year = yearStr,
                        rating = ratingVal.toString(),
                        isSeries = isSeries
                    )
                }

                // Filter by type client-side if specified
                var items = when (filter.type) {
                    "movie" -> mapped.filter { !it.isSeries }
                    "series" -> mapped.filter { it.isSeries }
                    else -> mapped
                }

                // A blank or non-numeric imdbRate disables this filter. With a threshold, items
                // rated "0.0" are dropped.
                val minRating = filter.imdbRate.toDoubleOrNull() ?: 0.0
                if (minRating > 0.0) {
                    items = items.filter { (it.rating.toDoubleOrNull() ?: 0.0) >= minRating }
                }
                // Items without a known year are kept
                if (filter.minYear > 1800 || filter.maxYear < 2026) {
                    items = items.filter {
                        val year = it.year.toIntOrNull() ?: 0
                        year == 0 || (year >= filter.minYear && year <= filter.maxYear)
                    }
                }

                // The title sort uses plain String ordering, so it is case-sensitive. "views",
                // "created" and any pass-through value keep the server's order.
                return when (sortVal) {
                    "rating", "imdb" -> items.sortedByDescending { it.rating.toDoubleOrNull() ?: 0.0 }
                    "year" -> items.sortedByDescending { it.year.toIntOrNull() ?: 0 }
                    "title" -> items.sortedBy { it.title }
                    else -> items
                }
            } else {
                // Map filter genre IDs to C-Cloud genre IDs
                val cCloudGenre = when (filter.genreId) {
                    "49159" -> "13"
                    "49160" -> "10"
                    "49161" -> "14"
                    "49162" -> "19"
                    "49165" -> "21"
                    "49166" -> "2"
                    "49167" -> "4"
                    "49170" -> "12"
                    "49173" -> "3"
                    "49174" -> "1"
                    "49176" -> "8"
                    "49179" -> "7"
                    "49181" -> "5"
                    "49182" -> "20"
                    "49183" -> "17"
                    "49190" -> "11"
                    "49199" -> "9"
                    "49215" -> "28"
                    "49237" -> "30"
                    "49342" -> "15"
                    "220320" -> "3"
                    else -> filter.genreId
                }
                // A blank genre is sent as "0", so the path segment is never empty.
                val finalGenre = if (cCloudGenre == "0" || cCloudGenre.isBlank()) "0" else cCloudGenre

                // The filter's page is treated as 1-based and the API's as 0-based, so page 3
                // becomes 2. Page 1 or lower becomes 0.
                val finalPage = (filter.page - 1).coerceAtLeast(0)

                // For "movie" and "series" a fetch failure propagates and is rethrown by the outer
                // catch. Any other type fetches both kinds in parallel.
                var items = when (filter.type) {
                    "movie" -> fetchList("movie", finalGenre, sortVal, finalPage)
                    "series" -> fetchList("serie", finalGenre, sortVal, finalPage)
                    else -> {
                        // For "all" type, fetch both movies and series concurrently and interleave them
                        kotlinx.coroutines.coroutineScope {
                            // Each fetch catches its own failure and returns an empty list, so the
                            // other kind can still fill the result.
                            val moviesDeferred = async {
                                try { fetchList("movie", finalGenre, sortVal, finalPage) }
                                catch (e: Exception) {
                                    Log.w("CCloudSearchDataSource", "Failed fetching movies: ${e.message}")
                                    emptyList()
                                }
                            }
                            val seriesDeferred = async {
                                try { fetchList("serie", finalGenre, sortVal, finalPage) }
                                catch (e: Exception) {
                                    Log.w("CCloudSearchDataSource", "Failed fetching series: ${e.message}")
                                    emptyList()
                                }
                            }

                            // coroutineScope does not return until both child fetches have
                            // finished.
                            val movies = moviesDeferred.await()
                            val series = seriesDeferred.await()

                            // Rating, year and title sorts work on the concatenated lists. Any
                            // other sort value alternates movies and series instead.
                            when (sortVal) {
                                "imdb", "rating" -> (movies + series).sortedByDescending { it.rating.toDoubleOrNull() ?: 0.0 }
                                "year" -> (movies + series).sortedByDescending { it.year.toIntOrNull() ?: 0 }
                                "title" -> (movies + series).sortedBy { it.title }
                                else -> {
                                    // Interleave them to mix movies and series
                                    interleave(movies, series)
                                }
                            }
                        }
                    }
                }

                // Filtering after the fetch can return fewer items than the server sent for the
                // page, including none.
                val minRating = filter.imdbRate.toDoubleOrNull() ?: 0.0
                if (minRating > 0.0) {
                    items = items.filter { (it.rating.toDoubleOrNull() ?: 0.0) >= minRating }
                }
                // Items without a known year are kept
                if (filter.minYear > 1800 || filter.maxYear < 2026) {
                    items = items.filter {
                        val year = it.year.toIntOrNull() ?: 0
                        year == 0 || (year >= filter.minYear && year <= filter.maxYear)
                    }
                }
                return items
            }
        } catch (e: Exception) {
            Log.e("CCloudSearchDataSource", "Advanced search error: ${e.message}", e)
            throw e
        }
    }

    /**
     * The list endpoints are expected to return a bare JSON array of posters, not the wrapper
     * object used by the text search.
     */
    private suspend fun fetchList(endpoint: String, genreId: String, sortVal: String, page: Int): List<AdvancedSearchItemDto> {
        val path = "/$endpoint/by/filtres/$genreId/$sortVal/$page/$apiKey/"
        val responseText = executeGet(path)
        val posters = json.decodeFromString(ListSerializer(CCloudSearchPosterDto.serializer()), responseText)

        return posters.map { poster ->
            val isSeries = endpoint == "serie" || poster.type.equals("serie", ignoreCase = true)
            val seriesMarker = if (isSeries) "#series" else ""
            val id = poster.id ?: 0L
            val title = poster.title ?: ""
            val titleEnc = try {
                java.net.URLEncoder.encode(title, "UTF-8").replace("+", "%20")
            } catch (_: Exception) {
                ""
            }
            val titleSuffix = if (titleEnc.isNotBlank()) "#title=$titleEnc" else ""
            val imgUrl = poster.image ?: poster.cover ?: ""
            val yearInt = poster.year?.takeIf { it > 1800 }
            val yearStr = yearInt?.toString() ?: ""
            val ratingVal = poster.imdb ?: poster.rating ?: 0.0

            AdvancedSearchItemDto(
                id = id,
                title = title,
                link = "$id$seriesMarker$titleSuffix",
                posterUrl = imgUrl,
                year = yearStr,
                rating = ratingVal.toString(),
                isSeries = isSeries
            )
        }
    }

    /**
     * Alternates items starting with list1 and appends the rest of the longer list. For example,
     * [m1, m2, m3] and [s1] give m1, s1, m2, m3. The capacity is preset to the combined size.
     */
    private fun interleave(list1: List<AdvancedSearchItemDto>, list2: List<AdvancedSearchItemDto>): List<AdvancedSearchItemDto> {
        val result = ArrayList<AdvancedSearchItemDto>(list1.size + list2.size)
        val maxLen = maxOf(list1.size, list2.size)
        for (i in 0 until maxLen) {
            if (i < list1.size) result.add(list1[i])
            if (i < list2.size) result.add(list2[i])
        }
        return result
    }
}
