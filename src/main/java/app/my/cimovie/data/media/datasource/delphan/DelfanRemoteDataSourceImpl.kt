/*
 * Serves movie, series, showcase and detail data from the DELFAN PHP API. Every request goes
 * through executeGet, which adds the API key and strips a BOM before kotlinx decoding. List
 * responses become MediaItemDto items whose link is DETAIL_LINK_BASE plus the video id.
 * getMediaDetailHtml takes such a link back, fetches detail.php and renders the result as an HTML
 * page with fixed ids and classes. Each public method catches every exception, logs it and returns
 * an empty list or an empty string.
 */
package app.my.cimovie.data.media.datasource.delphan

import android.text.TextUtils
import android.util.Log

import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.media.datasource.MediaRemoteDataSource
import app.my.cimovie.data.media.model.DelfanDetailDto
import app.my.cimovie.data.media.model.DelfanDetailResponseDto
import app.my.cimovie.data.media.model.DelfanMediaDto
import app.my.cimovie.data.media.model.DelfanMediaListResponseDto
import app.my.cimovie.data.media.model.DelfanVitrinResponseDto
import app.my.cimovie.data.media.model.MediaItemDto
import app.my.cimovie.data.search.model.DelfanSearchResponseDto

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

@Singleton
class DelfanRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider
) : MediaRemoteDataSource {

    /**
     * These are getters, so host and key are read from the provider on each request. Trailing
     * slashes are dropped so that "$dataHost/$script" has exactly one slash.
     */
    private val dataHost: String
        get() = networkConfigProvider.delfanDataHost.trimEnd('/')
    private val apiKey: String
        get() = networkConfigProvider.delfanApiKey

    // GET one script of the data host with the api key, strip a leading BOM and surrounding whitespace
    private suspend fun executeGet(script: String, block: HttpRequestBuilder.() -> Unit = {}): String {
        return httpClient.get("$dataHost/$script") {
            parameter("key", apiKey)
            block()
        }.bodyAsText().removePrefix("\uFEFF").trim()
    }

    private suspend fun getVitrin(): DelfanVitrinResponseDto =
        json.decodeFromString(DelfanVitrinResponseDto.serializer(), executeGet("vitrin.php"))

    private suspend fun getList(type: String, page: Int, perPage: Int, categoryId: Long?): List<DelfanMediaDto> {
        val body = executeGet("list.php") {
            parameter("type", type)
            parameter("page", page)
            parameter("per_page", perPage)
            // A null category is sent as cat=0 rather than being left out.
            parameter("cat", categoryId ?: 0L)
            parameter("sort", "NewMovie")
        }
        // A response without a list gives an empty result instead of null.
        return json.decodeFromString(DelfanMediaListResponseDto.serializer(), body).all.orEmpty()
    }

    override suspend fun getLatestMovies(page: Int, perPage: Int, categoryId: Long?): List<MediaItemDto> {
        return try {
            getList("movie", page, perPage, categoryId).map { it.toMediaItemDto(isSeries = false) }
        } catch (e: Exception) {
            Log.e("DelfanRemoteDataSource", "getLatestMovies failed: ${e.message}", e)
            emptyList()
        }
    }

    override suspend fun getLatestSeries(page: Int, perPage: Int, categoryId: Long?): List<MediaItemDto> {
        return try {
            // Series are requested with the type value "serie", as in every request of this class.
            getList("serie", page, perPage, categoryId).map { it.toMediaItemDto(isSeries = true) }
        } catch (e: Exception) {
            Log.e("DelfanRemoteDataSource", "getLatestSeries failed: ${e.message}", e)
            emptyList()
        }
    }

    // The showcase has no pages; its "vige" row is the featured list
    override suspend fun getFeaturedMovies(page: Int, perPage: Int): List<MediaItemDto> {
        return try {
            // Only the first perPage entries of the row are returned; page is never sent.
            getVitrin().vige.take(perPage).map { it.toMediaItemDto(isSeries = false) }
        } catch (e: Exception) {
            Log.e("DelfanRemoteDataSource", "getFeaturedMovies failed: ${e.message}", e)
            emptyList()
        }
    }

    // The other showcase rows: newest movies, newest series and recently updated series
    override suspend fun getSiteSuggestedMovies(): List<MediaItemDto> {
        return try {
            // All three rows come from a single vitrin.php request.
            val vitrin = getVitrin()
            (vitrin.newMovie.map { it.toMediaItemDto(isSeries = false) } +
                vitrin.newSerie.map { it.toMediaItemDto(isSeries = true) } +
                vitrin.updatedSerie.map { it.toMediaItemDto(isSeries = true) }).distinctBy { it.id }
        } catch (e: Exception) {
            Log.e("DelfanRemoteDataSource", "getSiteSuggestedMovies failed: ${e.message}", e)
            emptyList()
        }
    }

    // Highest IMDb first within the year range; movies and series are asked for separately so each keeps its type
    override suspend fun getPopularMedia(page: Int, minYear: Int, maxYear: Int): List<MediaItemDto> {
        return try {
            // The two requests run one after the other inside one try, so a failure in either
            // drops both. The merged list is sorted by rating, with unparsable ratings counted as
            // 0.0. For example, a 7.9 movie comes before a 7.1 series, which comes before a rating
            // of "N/A".
            listOf("movie" to false, "serie" to true).flatMap { (type, isSeries) ->
                val body = executeGet("search.php") {
                    parameter("type", type)
                    parameter("sort", "ImdbLager")
                    parameter("min_year", minYear)
                    parameter("max_year", maxYear)
                    parameter("page", page)
                }
                json.decodeFromString(DelfanSearchResponseDto.serializer(), body).all.map {
                    // A blank videosId falls back to id.
                    toMediaItemDto(it.videosId.ifBlank { it.id }, it.title, it.thumbnailUrl, it.year, it.imdb, isSeries)
                }
            }.sortedByDescending { it.rating.toDoubleOrNull() ?: 0.0 }
        } catch (e: Exception) {
            Log.e("DelfanRemoteDataSource", "getPopularMedia failed: ${e.message}", e)
            emptyList()
        }
    }

    // Builds the detail HTML from the video id at the end of the page url (http://delfan.internal/video/{id}, or a bare id)
    override suspend fun getMediaDetailHtml(pageUrl: String): String {
        return try {
            // Trace for ".../video/12345/#x": the fragment is cut, the trailing slash dropped and
            // "12345" taken after the last slash. Only digits are kept, so "12a3" becomes "123";
            // an id with no digits returns "" without a request.
            val videoId = pageUrl.substringBefore("#").trimEnd('/').substringAfterLast("/").filter { it.isDigit() }
            if (videoId.isBlank()) return ""
            val body = executeGet("detail.php") { parameter("id", videoId) }
            // Only the first element of details is used. A missing or empty details list renders
            // as "".
            val detail = json.decodeFromString(DelfanDetailResponseDto.serializer(), body).details?.firstOrNull()
            if (detail == null) "" else formatMediaDetailAsHtml(detail)
        } catch (e: Exception) {
            Log.e("DelfanRemoteDataSource", "getMediaDetailHtml error: ${e.message}", e)
            ""
        }
    }

    /**
     * One parsed download entry. season and episode come from the JSON only for series files;
     * otherwise they take the defaults set in parseDownloadLinks.
     */
    private data class DelfanLink(
        val season: Int,
        val episode: Int,
        val quality: String,
        val size: String,
        val isDub: Boolean,
        val url: String
    )

    // download_link is a JSON array (or its text) of {quality, size, dubbed, url[, season, episode]}
    private fun parseDownloadLinks(detail: DelfanDetailDto): List<DelfanLink> {
        val raw = detail.getDownloadLinkString().trim()
        /**
         * Text that is not JSON, or JSON that is not an array, yields no links instead of an
         * error.
         */
        val array = try {
            json.parseToJsonElement(raw) as? JsonArray
        } catch (_: Exception) {
            null
        } ?: return emptyList()
        return array.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            // Reads a primitive field as trimmed text. An absent key, a JSON null or a nested
            // object or array gives "".
            fun field(name: String) = (obj[name] as? JsonPrimitive)?.contentOrNull?.trim().orEmpty()
            val url = field("url")
            // Entries without a url are dropped.
            if (url.isBlank()) return@mapNotNull null
            // A missing or non-numeric season becomes 1 and episode becomes 0. dubbed counts as
            // true for "1" or "true" in any case; anything else is treated as subtitled.
            DelfanLink(
                season = field("season").toIntOrNull() ?: 1,
                episode = field("episode").toIntOrNull() ?: 0,
                quality = field("quality"),
                size = field("size"),
                isDub = field("dubbed") == "1" || field("dubbed").equals("true", ignoreCase = true),
                url = url
            )
        }
    }

    private fun formatMediaDetailAsHtml(detail: DelfanDetailDto): String {
        // The item is a series only when the is-movie text is "0" or "false"; anything else,
        // including empty text, renders as a movie.
        val isSeries = detail.getIsMovieString() == "0" || detail.getIsMovieString().equals("false", ignoreCase = true)
        val links = parseDownloadLinks(detail)
        val titleHtml = encodeHtml(detail.title.orEmpty())
        val overviewHtml = encodeHtml(detail.description?.trim().orEmpty())
        val thumbHtml = encodeHtml(posterUrl(networkConfigProvider.delfanPosterCdnBaseUrl, detail.thumbnailUrl))
        // The cover falls back to the thumbnail when the poster path is blank.
        val coverHtml = encodeHtml(
            posterUrl(networkConfigProvider.delfanPosterCdnBaseUrl, detail.posterUrl)
                .ifBlank { posterUrl(networkConfigProvider.delfanPosterCdnBaseUrl, detail.thumbnailUrl) }
        )
        // A missing or blank rating shows as "0".
        val ratingHtml = encodeHtml(detail.imdbRating?.takeIf { it.isNotBlank() } ?: "0")
        val yearHtml = encodeHtml(detail.year.orEmpty())
        // Genres are comma-separated. "Drama, Action," gives two links, /genres/Drama and
        // /genres/Action, and empty pieces are dropped.
        val genresBlock = detail.genre.orEmpty().split(",").map { it.trim() }.filter { it.isNotBlank() }
            .joinToString(separator = "") { "<a href=\"/genres/${encodeHtml(it)}\">${encodeHtml(it)}</a>" }
        // The status is shown only for series.
        val statusBlock = if (isSeries) encodeHtml(detail.stateSerie.orEmpty()) else ""
        val trailer = detail.trailerUrl?.trim().orEmpty()
        val trailerBlock = if (trailer.isNotBlank()) {
            "<div id=\"trailerModal\"><video src=\"${encodeHtml(trailer)}\"></video></div>"
        } else {
            ""
        }

        val downloadsHtmlBuilder = StringBuilder()
        if (!isSeries) {
            downloadsHtmlBuilder.append("<section id=\"download-links\">\n")
            // sortedBy is stable and false sorts before true, so subtitled links come first in
            // their original order. Blank label parts are skipped: quality "1080p" with no size
            // gives "1080p - " followed by the audio label.
            links.sortedBy { it.isDub }.forEach { link ->
                val label = listOf(link.quality, audioLabel(link.isDub), link.size).filter { it.isNotBlank() }.joinToString(" - ")
                downloadsHtmlBuilder.append("<a href=\"${encodeHtml(link.url)}\">${encodeHtml(label)}</a>\n")
            }
            downloadsHtmlBuilder.append("</section>")
        } else {
            // One block per season and audio: the dubbed and subtitled files of a season are separate blocks
            val groups = links.groupBy { SeasonAudioKey(it.season, it.isDub) }
                .toSortedMap(compareBy<SeasonAudioKey>({ it.seasonNum }, { it.isDub }))
            // Groups are ordered by season, then subtitled before dubbed. The result is season 1
            // subtitled, season 1 dubbed, season 2 subtitled, and so on.
            groups.forEach { (key, seasonLinks) ->
                val listClass = if (key.isDub) "download-list dubbled" else "download-list"
                downloadsHtmlBuilder.append("<div class=\"download-season\">\n")
                // The button text is a season prefix with the season number, followed by the audio
                // label; the whole text is encoded.
                downloadsHtmlBuilder.append("  <button>${encodeHtml("فصل ${key.seasonNum} - ${audioLabel(key.isDub)}")}</button>\n")
                downloadsHtmlBuilder.append("  <div class=\"$listClass\">\n")
                // Episodes are listed in ascending order. Each label starts with an episode prefix
                // and number, followed by the non-blank quality and size.
                seasonLinks.sortedBy { it.episode }.forEach { link ->
                    val label = listOf("قسمت ${link.episode}", link.quality, link.size).filter { it.isNotBlank() }.joinToString(" - ")
                    downloadsHtmlBuilder.append("    <a href=\"${encodeHtml(link.url)}\">${encodeHtml(label)}</a>\n")
                }
                downloadsHtmlBuilder.append("  </div>\n")
                downloadsHtmlBuilder.append("</div>\n")
            }
        }

        // trimIndent removes the shared indentation. Every interpolated value was HTML-encoded
        // earlier, and the prebuilt blocks encoded their parts as they were assembled.
        return """
            <html>
            <head>
              <meta property="og:description" content="$overviewHtml" />
              <meta property="og:title" content="$titleHtml" />
            </head>
            <body>
            <article class="entry">
              <h1 class="entry-title">$titleHtml</h1>
              <div class="entry-cover"><img src="$thumbHtml" /></div>
              <img class="coverimg" src="$coverHtml" />
              <div class="entry-content">$overviewHtml</div>
              <div class="icon-imdb"><strong>$ratingHtml</strong></div>
              <div class="icon-calendar">$yearHtml</div>
              <div class="genres">$genresBlock</div>
              <span class="status">$statusBlock</span>
              $trailerBlock
              $downloadsHtmlBuilder
            </article>
            </body>
            </html>
        """.trimIndent()
    }

    /**
     * The same two labels serve the movie link text and the series season buttons.
     */
    private fun audioLabel(isDub: Boolean): String = if (isDub) "دوبله فارسی" else "زیرنویس فارسی"

    /**
     * Escapes <, >, &, and both quote characters, so values are safe to place both in element text
     * and inside quoted attributes.
     */
    private fun encodeHtml(value: String): String = TextUtils.htmlEncode(value)

    private fun DelfanMediaDto.toMediaItemDto(isSeries: Boolean): MediaItemDto =
        toMediaItemDto(videosId?.takeIf { it.isNotBlank() } ?: id.orEmpty(), title.orEmpty(), thumbnailUrl, year.orEmpty(), imdb.orEmpty(), isSeries)

    private fun toMediaItemDto(videoId: String, title: String, thumbnailUrl: String?, year: String, imdb: String, isSeries: Boolean): MediaItemDto {
        val image = posterUrl(networkConfigProvider.delfanPosterCdnBaseUrl, thumbnailUrl)
        return MediaItemDto(
            id = videoId.toLongOrNull() ?: 0L,
            title = title,
            posterUrl = image,
            backdropUrl = image,
            date = year,
            isSeries = isSeries,
            link = "$DETAIL_LINK_BASE$videoId",
            year = year,
            rating = imdb
        )
    }

    companion object {
        /** The detail link of a DELFAN video; DelegatingMediaRemoteDataSourceImpl routes "delfan.internal" here. */
        const val DETAIL_LINK_BASE = "http://delfan.internal/video/"

        /** Image paths of the API are relative to the poster CDN base. */
        fun posterUrl(cdnBaseUrl: String, path: String?): String {
            val p = path?.trim().orEmpty()
            // Examples: a blank path gives "". An absolute http or https path is kept unchanged.
            // Base "B/" with path "/img/a.jpg" gives "B/img/a.jpg", with exactly one slash at the
            // join.
            return when {
                p.isBlank() -> ""
                p.startsWith("http://") || p.startsWith("https://") -> p
                else -> cdnBaseUrl.trimEnd('/') + "/" + p.removePrefix("/")
            }
        }
    }
}
