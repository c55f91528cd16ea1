/*
 * Fetches movie and series lists plus single-title details from a JSON API and turns them into
 * MediaItemDto lists or a synthetic HTML detail page. Every request goes through executeGet, which
 * tries the primary base URL and then each helper server in turn until one returns a usable body.
 * The list methods decode arrays of CCloudMediaDto and map them with toMediaItemDto, whose link
 * string carries the id, a "#series" marker and an encoded "#title=" part. getMediaDetailHtml
 * parses that same link back, so the two formats must stay in step. Most public methods log and
 * return an empty list or string rather than throw.
 */
package app.my.cimovie.data.media.datasource.ccloud

import android.text.TextUtils
import android.util.Log

import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.media.datasource.MediaRemoteDataSource
import app.my.cimovie.data.media.model.CCloudMediaDto
import app.my.cimovie.data.media.model.CCloudSeasonDto
import app.my.cimovie.data.media.model.MediaItemDto

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText

import java.net.URLDecoder
import java.net.URLEncoder

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Host URLs and the API key are read through getters on every access, so a change in
 * NetworkConfigProvider takes effect on the next request without rebuilding this singleton.
 */
@Singleton
class CCloudRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider
) : MediaRemoteDataSource {

    /**
     * Trailing slashes are trimmed because paths are appended with a leading slash; otherwise "x/"
     * plus "/movie" would give a double slash.
     */
    private val primaryBaseUrl: String
        get() = networkConfigProvider.cCloudBaseUrl.trimEnd('/')
    private val apiKey: String
        get() = networkConfigProvider.cCloudApiKey
    /**
     * Helper entries may be bare hosts or already end in "/api"; executeGet normalises both forms.
     */
    private val helperServers: List<String>
        get() = networkConfigProvider.cCloudHelperServers

    /**
     * Returns the first body that comes back with a 2xx status, is not blank and does not start
     * with "<!DOCTYPE". Throws only after every host has failed.
     */
    private suspend fun executeGet(path: String): String {
        // The path is forced to start and end with a slash, so "movie/1" and "/movie/1/" both
        // become "/movie/1/".
        val normalizedPath = if (path.startsWith("/")) path else "/$path"
        val normalizedPathWithSlash = if (normalizedPath.endsWith("/")) normalizedPath else "$normalizedPath/"
        
        val allBaseUrls = mutableListOf<String>()
        // The primary URL goes first and is used exactly as configured, with no "/api" added, so
        // it always gets the first attempt.
        allBaseUrls.add(primaryBaseUrl)
        helperServers.forEach { server ->
            val base = server.trimEnd('/')
            // Ensure we are adding .../api if the server config is the raw domain
            val apiBase = if (base.endsWith("/api")) base else "$base/api"
            // Skips a helper whose normalised form equals the primary URL or an earlier helper, so
            // no host is tried twice for one call.
            if (!allBaseUrls.contains(apiBase)) {
                allBaseUrls.add(apiBase)
            }
        }
        
        // Only thrown exceptions are recorded. A host that answers with a non-2xx status or an
        // HTML page is skipped silently and leaves this value untouched.
        var lastException: Exception? = null
        for (baseUrl in allBaseUrls) {
            try {
                val finalUrl = "$baseUrl$normalizedPathWithSlash"
                val response = httpClient.get(finalUrl) {
                    header("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 13; SM-G950F Build/TQ1A.230105.002)")
                }
                val bodyText = response.bodyAsText()
                // A leading byte-order mark is removed before the checks, because it would defeat
                // the blank and "<!DOCTYPE" tests and break JSON parsing.
                val cleanedBody = bodyText.removePrefix("\uFEFF").trim()
                if (response.status.value in 200..299 && cleanedBody.isNotBlank() && !cleanedBody.startsWith("<!DOCTYPE")) {
                    return cleanedBody
                }
            } catch (e: Exception) {
                lastException = e
                Log.w("CCloudRemoteDataSource", "Host $baseUrl failed for $normalizedPathWithSlash: ${e.message}")
            }
        }
        // If any host threw, the last exception is rethrown, even when later hosts only returned
        // unusable bodies. If none threw, a RuntimeException naming the path is raised instead.
        throw lastException ?: RuntimeException("All CCloud hosts failed for $normalizedPathWithSlash")
    }


    /**
     * perPage is not sent; the server decides the page size. Any failure, including a JSON decode
     * error, yields an empty list.
     */
    override suspend fun getLatestMovies(page: Int, perPage: Int, categoryId: Long?): List<MediaItemDto> {
        return try {
            // A null category becomes "0" in the path, meaning no genre filter is applied.
            val genreId = categoryId?.toString() ?: "0"
            // Callers count pages from 1 while the path uses a 0-based index: page 1 and page 0
            // both map to 0, and page 3 maps to 2.
            val adjustedPage = (page - 1).coerceAtLeast(0)
            val path = "/movie/by/filtres/$genreId/created/$adjustedPage/$apiKey/"
            
            val responseBody = executeGet(path)
            
            val list = json.decodeFromString(ListSerializer(CCloudMediaDto.serializer()), responseBody)
            list.map { dto -> dto.toMediaItemDto(isSeries = false) }
        } catch (e: Exception) {
            Log.e("CCloudRemoteDataSource", "getLatestMovies failed: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Same request shape as getLatestMovies but on the serie path, and every item is flagged as a
     * series.
     */
    override suspend fun getLatestSeries(page: Int, perPage: Int, categoryId: Long?): List<MediaItemDto> {
        return try {
            val genreId = categoryId?.toString() ?: "0"
            val adjustedPage = (page - 1).coerceAtLeast(0)
            val path = "/serie/by/filtres/$genreId/created/$adjustedPage/$apiKey/"
            
            val responseBody = executeGet(path)
            
            val list = json.decodeFromString(ListSerializer(CCloudMediaDto.serializer()), responseBody)
            list.map { dto -> dto.toMediaItemDto(isSeries = true) }
        } catch (e: Exception) {
            Log.e("CCloudRemoteDataSource", "getLatestSeries failed: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Reads the home payload, finds the entry in "genres" whose "id" is 27 and decodes its
     * "posters" array. The id is compared as text converted to Int, so both 27 and "27" match.
     */
    override suspend fun getFeaturedMovies(page: Int, perPage: Int): List<MediaItemDto> {
        return try {
            val path = "/first/$apiKey/"
            val responseBody = executeGet(path)
            
            val rootObj = json.parseToJsonElement(responseBody) as? JsonObject
            val genresArray = rootObj?.get("genres") as? JsonArray
            
            val genre27 = genresArray?.firstOrNull { element ->
                ((element as? JsonObject)?.get("id") as? JsonPrimitive)?.content?.toIntOrNull() == 27
            }
            
            val postersArray = (genre27 as? JsonObject)?.get("posters") as? JsonArray
            if (postersArray != null && postersArray.isNotEmpty()) {
                val posters = json.decodeFromString(ListSerializer(CCloudMediaDto.serializer()), postersArray.toString())
                // The server returns the whole array and perPage is applied locally with take.
                // Each item's own type decides whether it is marked as a series, so this list can
                // mix movies and series.
                val list = posters.take(perPage).map { dto -> dto.toMediaItemDto(dto.type.equals("serie", ignoreCase = true)) }
                Log.d("CCloudRemoteDataSource", "getFeaturedMovies successfully loaded ${list.size} items from genre 27")
                list
            } else {
                Log.w("CCloudRemoteDataSource", "getFeaturedMovies: genre 27 postersArray is null or empty")
                emptyList()
            }
        } catch (e: Exception) {
            Log.e("CCloudRemoteDataSource", "getFeaturedMovies failed: ${e.message}", e)
            emptyList()
        }
    }

    override suspend fun getSiteSuggestedMovies(): List<MediaItemDto> {
        // Map site suggestions to our featured list
        return getFeaturedMovies(1, 10)
    }

    /**
     * minYear and maxYear are not part of the request. The genre is fixed at 0 with rating
     * ordering, and every item is mapped as a movie.
     */
    override suspend fun getPopularMedia(page: Int, minYear: Int, maxYear: Int): List<MediaItemDto> {
        return try {
            val adjustedPage = (page - 1).coerceAtLeast(0)
            val path = "/movie/by/filtres/0/rating/$adjustedPage/$apiKey/"
            
            val responseBody = executeGet(path)
            
            val list = json.decodeFromString(ListSerializer(CCloudMediaDto.serializer()), responseBody)
            list.map { dto -> dto.toMediaItemDto(isSeries = false) }
        } catch (e: Exception) {
            Log.e("CCloudRemoteDataSource", "getPopularMedia failed: ${e.message}", e)
            emptyList()
        }
    }

    // Builds the detail HTML from the id, series marker and title encoded in the page url
    override suspend fun getMediaDetailHtml(pageUrl: String): String {
        return try {
            // Expects the link layout built by toMediaItemDto. For "42#series#title=Foo%20Bar",
            // idStr is "42", the hint is true because "42#series" contains "serie", and the title
            // decodes to "Foo Bar".
            val idStr = pageUrl.substringBefore("#")
            // Only digits are kept, so a link with no digits gives id 0, and
            // formatMediaDetailAsHtml then skips the by-id request.
            val id = idStr.filter { it.isDigit() }.toLongOrNull() ?: 0L
            val isSeriesHint = pageUrl.substringBefore("#title=").contains("serie", ignoreCase = true) || pageUrl.contains("#series")
            val rawTitle = if (pageUrl.contains("#title=")) {
                try {
                    URLDecoder.decode(pageUrl.substringAfter("#title=").substringBefore("#"), "UTF-8").trim()
                } catch (_: Exception) {
                    ""
                }
            } else {
                ""
            }
            formatMediaDetailAsHtml(id, isSeriesHint, rawTitle)
        } catch (e: Exception) {
            Log.e("CCloudRemoteDataSource", "getMediaDetailHtml error: ${e.message}", e)
            ""
        }
    }

    /**
     * Resolves the media by id first and then by title search. It fills every field with a
     * fallback so the HTML is produced even when nothing is found. The series decision controls
     * whether download links come from the media's own sources or from a separate season request.
     */
    private suspend fun formatMediaDetailAsHtml(mediaId: Long, isSeriesHint: Boolean, titleHint: String): String {
        var media: CCloudMediaDto? = null
        // A failed by-id lookup is only logged, so control falls through to the title search.
        if (mediaId > 0) {
            try {
                val res = executeGet("/movie/by/$mediaId/$apiKey/")
                if (res.isNotBlank() && !res.startsWith("<!DOCTYPE")) {
                    media = json.decodeFromString(CCloudMediaDto.serializer(), res)
                }
            } catch (e: Exception) {
                Log.w("CCloudRemoteDataSource", "Live get by id $mediaId failed: ${e.message}")
            }
        }

        // If still missing, try live search by title hint and match id (or first result)
        if (media == null && titleHint.isNotBlank()) {
            // Candidates go from most to least specific. "Alpha Beta: Gamma Delta" yields the full
            // title, "Alpha Beta", "Alpha Beta: Gamma", "Alpha Beta:" and "Alpha"; blanks and
            // duplicates are then dropped.
            val candidates = listOf(
                titleHint,
                titleHint.split(" - ", " / ", ":", "(", ")").firstOrNull()?.trim() ?: titleHint,
                titleHint.split(" ").take(3).joinToString(" ").trim(),
                titleHint.split(" ").take(2).joinToString(" ").trim(),
                titleHint.split(" ").firstOrNull()?.trim() ?: ""
            ).filter { it.isNotBlank() }.distinct()

            // Kept across candidates so the first result found stays the fallback
            var bestMatch: CCloudMediaDto? = null
            for (candidate in candidates) {
                try {
                    // URLEncoder produces "+" for spaces, which is form encoding; replacing it
                    // with "%20" keeps the query valid as a path segment.
                    val encodedQuery = URLEncoder.encode(candidate, "UTF-8").replace("+", "%20")
                    val searchRes = executeGet("/search/$encodedQuery/$apiKey/")
                    // Endpoint returns {"posters":[...]}; decode array from the posters key robustly
                    val searchObj = json.parseToJsonElement(searchRes) as? JsonObject
                    // A response that is not an object or has no "posters" array moves on to the
                    // next candidate instead of failing the search.
                    val postersArray = searchObj?.get("posters") as? JsonArray ?: continue
                    if (postersArray.isEmpty()) continue

                    for (element in postersArray) {
                        try {
                            // Decoding is done per element, so one malformed poster is skipped
                            // without losing the rest of the results.
                            val parsed = json.decodeFromJsonElement(CCloudMediaDto.serializer(), element)
                            if (mediaId > 0 && parsed.id == mediaId) {
                                bestMatch = parsed
                                break
                            }
                            if (bestMatch == null) {
                                bestMatch = parsed
                            }
                        } catch (_: Exception) {
                            continue
                        }
                    }

                    // With a known id, keep searching until the id matches
                    if (bestMatch != null && (mediaId <= 0 || bestMatch.id == mediaId)) {
                        break
                    }
                } catch (e: Exception) {
                    Log.w("CCloudRemoteDataSource", "Live search failed for '$titleHint': ${e.message}")
                    continue
                }
            }
            media = bestMatch
        }
        
        // Either the link hint or a "serie" type on the fetched media makes this a series. When
        // media is null, the nullable equals returns false.
        val isSeries = isSeriesHint || media?.type.equals("serie", ignoreCase = true)
        val description = media?.description?.trim().orEmpty()
        
        // The description is free text. The title, director, actors and story are pulled from
        // labelled lines in it, and a missing label leaves that field empty.
        val titleMatch = Regex("""نام (?:فیلم|سریال)\s*:\s*(.+)""").find(description)?.groupValues?.get(1)?.trim().orEmpty()
        val titleFromDesc = titleMatch.replace(Regex(""), "").trim()
        // Title precedence is the label in the description, then the media title, then the title
        // from the link, then a fixed generic label chosen by series or movie.
        val titleFaRaw = titleFromDesc.ifBlank {
            val mediaTitle = media?.title?.takeIf { it.isNotBlank() }
            if (mediaTitle != null) {
                mediaTitle.replace(Regex(""), "").trim()
            } else if (titleHint.isNotBlank()) {
                titleHint
            } else {
                if (isSeries) "سریال تلویزیونی" else "فیلم سینمایی"
            }
        }
        
        val director = Regex("""کارگردان\s*:\s*(.+)""").find(description)?.groupValues?.get(1)?.trim().orEmpty()
        // DOT_MATCHES_ALL lets the actor list span lines. It stops at the next release-year or
        // story label, or at the end of the text, and newlines are turned into spaces.
        val actors = Regex("""بازیگران\s*:\s*(.*?)(?=سال انتشار|خلاصه داستان|$)""", RegexOption.DOT_MATCHES_ALL).find(description)?.groupValues?.get(1)?.replace("\r", "")?.replace("\n", " ")?.trim().orEmpty()
        val storyMatch = Regex("""خلاصه داستان\s*:\s*(.+)""", RegexOption.DOT_MATCHES_ALL).find(description)?.groupValues?.get(1)?.trim()
        // Without a story label, the whole description is used as the story text.
        val story = (storyMatch ?: description)
            .replace("زیرنویس چسبیده پارسی", "")
            .replace(Regex(""), "")
            .trim()
            
        val resultsList = mutableListOf<String>()
        if (director.isNotBlank()) resultsList.add("کارگردان: $director")
        if (actors.isNotBlank()) resultsList.add("ستارگان: $actors")
        if (story.isNotBlank()) resultsList.add(story)
        
        val joinedOverview = resultsList.joinToString(separator = "\n\n")
        // When director, actors and story are all blank, a generic line built from the title is
        // used so the overview is never empty.
        val overview = if (joinedOverview.isBlank()) {
            "خلاصه داستان و جزئیات $titleFaRaw"
        } else {
            joinedOverview
        }
        
        // Year precedence is the media year, then a four-digit year after the release-year label,
        // then the literal "2025".
        val yearStr = media?.year?.toString()
            ?: Regex("""سال انتشار\s*:\s*(\d{4})""").find(description)?.groupValues?.get(1)
            ?: "2025"
            
        val ratingVal = media?.imdb ?: media?.rating ?: 0.0
        // Non-positive or missing ratings render as "0"; 7.5 renders as "7.5".
        val ratingStr = if (ratingVal > 0) ratingVal.toString() else "0"
        
        val thumb = media?.image ?: media?.cover ?: ""
        val cover = media?.cover ?: thumb
        
        // Genres generation
        val genresBlock = if (media?.genres?.isNotEmpty() == true) {
            // Each genre title is encoded before going into both the href and the link text. When
            // the media has no genres, one fixed default genre link is used.
            media.genres.joinToString(separator = "") { g ->
                val genreTitle = encodeHtml(g.title ?: "")
                "<a href=\"/genres/$genreTitle\">$genreTitle</a>"
            }
        } else {
            "<a href=\"/genres/درام\">درام</a>"
        }
        
        // Status based on if it is series or movie
        val statusBlock = if (isSeries) "درحال پخش" else ""

        // Download block generation
        val downloadsHtmlBuilder = StringBuilder()
        // Movies list their own sources inside one download section. A source counts as a trailer
        // when its quality text or type says so, and it becomes a video modal instead of a link.
        if (!isSeries) {
            downloadsHtmlBuilder.append("<section id=\"download-links\">\n")
            val sources = media?.sources.orEmpty()
            sources.forEach { source ->
                val url = source.url?.trim().orEmpty()
                if (url.isNotBlank()) {
                    val quality = source.quality?.trim() ?: "دانلود فیلم"
                    if (quality.contains("trailer", ignoreCase = true) || source.type.equals("trailer", ignoreCase = true)) {
                        downloadsHtmlBuilder.append("<div id=\"trailerModal\" class=\"modal\"><video src=\"${encodeHtml(url)}\"></video></div>\n")
                    } else {
                        downloadsHtmlBuilder.append("<a href=\"${encodeHtml(url)}\">${encodeHtml(quality)}</a>\n")
                    }
                }
            }
            downloadsHtmlBuilder.append("</section>")
        } else {
            // Series seasons block
            try {
                // Seasons need their own request. It uses the fetched media id when present and
                // otherwise the id from the link. A failure here is logged and leaves the season
                // block empty while the rest of the page still renders.
                val seasonRes = executeGet("/season/by/serie/${media?.id ?: mediaId}/$apiKey/")
                val jsonArray = json.parseToJsonElement(seasonRes) as? JsonArray
                // Seasons are decoded one by one, so a bad entry is dropped and the others are
                // still shown.
                val seasons = jsonArray?.mapNotNull {
                    try {
                        json.decodeFromJsonElement(CCloudSeasonDto.serializer(), it)
                    } catch (e: Exception) {
                        Log.w("CCloudRemoteDataSource", "Failed decoding season item: ${e.message}")
                        null
                    }
                }.orEmpty()
                
                seasons.forEachIndexed { index, s ->
                    val seasonIndex = index + 1
                    // A season without a title is labelled by its 1-based position, so the third
                    // season shows "3".
                    val sTitle = s.title?.takeIf { it.isNotBlank() } ?: "$seasonIndex"
                    downloadsHtmlBuilder.append("<div class=\"download-season\">\n")
                    downloadsHtmlBuilder.append("  <button>${encodeHtml(sTitle)}</button>\n")
                    downloadsHtmlBuilder.append("  <div class=\"download-list\">\n")
                    
                    s.episodes.forEach { ep ->
                        val eTitle = ep.title ?: ""
                        ep.sources.forEach { src ->
                            val url = src.url?.trim().orEmpty()
                            if (url.isNotBlank()) {
                                val quality = src.quality?.trim() ?: ""
                                // The quality is shown as a " - " suffix only when present; an
                                // episode "E1" with quality "720p" gives "E1 - 720p".
                                val qLabel = if (quality.isNotBlank()) " - $quality" else ""
                                downloadsHtmlBuilder.append("    <a href=\"${encodeHtml(url)}\">${encodeHtml(eTitle)}${encodeHtml(qLabel)}</a>\n")
                            }
                        }
                    }
                    downloadsHtmlBuilder.append("  </div>\n")
                    downloadsHtmlBuilder.append("</div>\n")
                }
            } catch (e: Exception) {
                Log.e("CCloudRemoteDataSource", "Failed fetching seasons for series $mediaId: ${e.message}", e)
            }
            
            // Add trailer for series if present in root sources
            val trailerSource = media?.sources?.firstOrNull { it.type.equals("trailer", ignoreCase = true) || it.quality?.contains("trailer", ignoreCase = true) == true }
            // For a series, only the first trailer source is added, after the season blocks.
            if (trailerSource != null && trailerSource.url?.isNotBlank() == true) {
                downloadsHtmlBuilder.append("<div id=\"trailerModal\" class=\"modal\"><video src=\"${encodeHtml(trailerSource.url.orEmpty())}\"></video></div>\n")
            }
        }
        
        // Every scalar is HTML-encoded here. genresBlock and the download markup were encoded
        // piece by piece as they were built, so they are inserted as they are.
        val overviewHtml = encodeHtml(overview)
        val titleHtml = encodeHtml(titleFaRaw)
        val thumbHtml = encodeHtml(thumb)
        val coverHtml = encodeHtml(cover)
        val ratingHtml = encodeHtml(ratingStr)
        val yearHtml = encodeHtml(yearStr)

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
              $downloadsHtmlBuilder
            </article>
            </body>
            </html>
        """.trimIndent()
    }

    private fun encodeHtml(value: String): String = TextUtils.htmlEncode(value)

    /**
     * Builds the list item and the link that getMediaDetailHtml parses later. For id 42, a series
     * and the title "Foo Bar", the link is "42#series#title=Foo%20Bar".
     */
    private fun CCloudMediaDto.toMediaItemDto(isSeries: Boolean): MediaItemDto {
        // A missing id becomes 0, which makes the detail page skip the by-id request and rely on
        // the title search.
        val mediaId = id ?: 0L
        val titleFa = title?.replace(Regex(""), "")?.trim().orEmpty()
        val thumb = image ?: cover ?: ""
        val yearStr = year?.toString() ?: "2025"
        val score = imdb ?: rating ?: 0.0
        // Unlike the detail page, the score is not clamped, so a missing score shows as "0.0"
        // here.
        val formattedScore = score.toString()
        
        val seriesSuffix = if (isSeries) "#series" else ""
        val encodedTitle = try {
            URLEncoder.encode(titleFa, "UTF-8").replace("+", "%20")
        } catch (e: Exception) {
            ""
        }
        // An empty title adds no "#title=" part, leaving the detail lookup to use the id alone.
        val titleSuffix = if (encodedTitle.isNotBlank()) "#title=$encodedTitle" else ""
        
        return MediaItemDto(
            id = mediaId,
            title = titleFa,
            posterUrl = thumb,
            backdropUrl = cover ?: thumb,
            year = yearStr,
            isSeries = isSeries,
            link = "$mediaId$seriesSuffix$titleSuffix",
            date = yearStr,
            rating = formattedScore
        )
    }
}
