/*
 * Turns a WordPress-based media site into lists of MediaItemDto, using two sources: the REST API
 * (wp/v2 posts and series) and scraping of the site's own HTML pages. JSON responses go through
 * safeGet and one of the two toMediaItemDto overloads. HTML pages go through parseSuggestedHtml or
 * parsePopularHtml. All paths share extractEnglishTitle and the host rewriting, which moves image
 * URLs onto the poster CDN domain. Hosts are read from NetworkConfigProvider on every access, so
 * no URL is fixed when the object is built.
 */
package app.my.cimovie.data.media.datasource.film2media

import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.media.datasource.MediaRemoteDataSource
import app.my.cimovie.data.media.model.MediaItemDto
import app.my.cimovie.data.media.model.PostDto
import app.my.cimovie.data.media.model.SeriesDto
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.Json

@Singleton
class Film2MediaRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider
) : MediaRemoteDataSource {

    /**
     * These getters rerun on each access, so a changed config is picked up on the next request.
     * Trimming the trailing slash keeps "$baseUrl/wp/v2/posts" to a single slash.
     */
    private val baseUrl get() = networkConfigProvider.wpJsonUrl.trimEnd('/')
    /**
     * trimEnd removes every trailing slash and exactly one is added back, so siteUrl always ends
     * in one slash. Relative paths and "?p=" can then be appended directly.
     */
    private val siteUrl get() = networkConfigProvider.siteUrl.trimEnd('/') + "/"
    private val siteDomain get() = networkConfigProvider.siteDomain
    private val posterCdnDomain get() = networkConfigProvider.posterCdnDomain

    /**
     * Strips a leading byte-order mark and surrounding whitespace before decoding, because the
     * JSON parser would reject a leading BOM. reified lets decodeFromString see T. Network and
     * parse errors are not caught here, so they reach the caller.
     */
    private suspend inline fun <reified T> safeGet(
        urlString: String, 
        block: HttpRequestBuilder.() -> Unit = {}
    ): T {
        val response = httpClient.get(urlString, block)
        val rawText = response.bodyAsText().removePrefix("\uFEFF").trim()
        return json.decodeFromString(rawText)
    }

    override suspend fun getLatestMovies(
        page: Int,
        perPage: Int,
        categoryId: Long?
    ): List<MediaItemDto> {
        // _embed=1 makes the API include featured media, which toMediaItemDto reads for poster
        // URLs. The categories filter is sent only when categoryId is non-null.
        val response = safeGet<List<PostDto>>("$baseUrl/wp/v2/posts") {
            parameter("page", page)
            parameter("per_page", perPage)
            parameter("_embed", "1")
            if (categoryId != null) {
                parameter("categories", categoryId)
            }
        }
        return response.map { toMediaItemDto(it) }
    }

    override suspend fun getLatestSeries(
        page: Int,
        perPage: Int,
        categoryId: Long?
    ): List<MediaItemDto> {
        // Same query as getLatestMovies against the series endpoint. The SeriesDto overload marks
        // every item with isSeries = true.
        val response = safeGet<List<SeriesDto>>("$baseUrl/wp/v2/series") {
            parameter("page", page)
            parameter("per_page", perPage)
            parameter("_embed", "1")
            if (categoryId != null) {
                parameter("categories", categoryId)
            }
        }
        return response.map { toMediaItemDto(it) }
    }

    override suspend fun getFeaturedMovies(
        page: Int,
        perPage: Int
    ): List<MediaItemDto> {
        val response = safeGet<List<PostDto>>("$baseUrl/wp/v2/posts") {
            parameter("page", page)
            parameter("per_page", perPage)
            // sticky=true restricts the result to posts pinned on the site.
            parameter("sticky", "true")
            parameter("_embed", "1")
        }
        return response.map { toMediaItemDto(it) }
    }

    /**
     * Scrapes the home page's suggested section. It falls back to the first page of popular media
     * for one year when the section yields nothing or any non-cancellation exception occurs.
     * Rethrowing CancellationException lets coroutine cancellation propagate instead of being
     * swallowed by the fallback.
     */
    override suspend fun getSiteSuggestedMovies(): List<MediaItemDto> {
        return try {
            val html = httpClient.get(siteUrl).bodyAsText().removePrefix("\uFEFF").trim()
            val fromHtml = parseSuggestedHtml(html)
            if (fromHtml.isNotEmpty()) fromHtml else getPopularMedia(1, 2026, 2026)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            getPopularMedia(1, 2026, 2026)
        }
    }

    override suspend fun getPopularMedia(
        page: Int,
        minYear: Int,
        maxYear: Int
    ): List<MediaItemDto> {
        return try {
            // The site search is run with an empty query, sorted by popularity and bounded by the
            // year range. %5B%5D is the URL-encoded "[]" for array parameters.
            val url = "${siteUrl}?s=&type=both&genre%5B%5D=0&sortby=popular&imdbrate=0&madeby%5B%5D=0&suggest=1&min_year=$minYear&max_year=$maxYear&paged=$page"
            val html = httpClient.get(url).bodyAsText().removePrefix("\uFEFF").trim()
            val parsed = parsePopularHtml(html)
            // An empty first page for 2026 triggers exactly one retry with minYear 2025. The retry
            // no longer matches that condition, so recursion stops there. Any other empty result,
            // or any non-cancellation exception, yields an empty list.
            if (parsed.isNotEmpty()) parsed
            else if (minYear == 2026 && page == 1) {
                // Nothing 2026 yet — retry with 2025 as fallback
                getPopularMedia(page = 1, minYear = 2025, maxYear = 2026)
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emptyList()
        }
    }

    override suspend fun getMediaDetailHtml(pageUrl: String): String {
        // The #fragment is dropped first. Absolute URLs have two known hosts swapped for
        // siteDomain. An all-digit value becomes a post-id query, e.g. "123#c" → siteUrl +
        // "?p=123". Anything else is treated as a site-relative path, e.g. "/movie/x" → siteUrl +
        // "movie/x". Errors are not caught here.
        val clean = pageUrl.substringBefore('#')
        val normalized = when {
            clean.startsWith("http") -> clean
                .replace("atlasmind.top", siteDomain)
                .replace("dadenegar.top", siteDomain)
            clean.all { it.isDigit() } -> siteUrl + "?p=" + clean
            else -> siteUrl + clean.removePrefix("/")
        }
        return httpClient.get(normalized).bodyAsText().removePrefix("\uFEFF").trim()
    }

    /**
     * Poster and backdrop both come from the first embedded featured-media URL, or an empty string
     * when embedding is absent. Its host is rewritten to the CDN domain. Rating is fixed at "0".
     */
    private fun toMediaItemDto(post: PostDto) = MediaItemDto(
        id = post.id,
        title = extractEnglishTitle(post.title.rendered),
        posterUrl = (post.embedded?.featuredMedia?.firstOrNull()?.sourceUrl ?: "")
            .replace(siteDomain, posterCdnDomain)
            .replace("https://www.atlasmind.top", "https://intocdn.top")
            .replace("https://atlasmind.top", "https://intocdn.top"),
        backdropUrl = (post.embedded?.featuredMedia?.firstOrNull()?.sourceUrl ?: "")
            .replace(siteDomain, posterCdnDomain)
            .replace("https://www.atlasmind.top", "https://intocdn.top")
            .replace("https://atlasmind.top", "https://intocdn.top"),
        date = post.date,
        isSeries = false,
        link = post.link,
        year = extractYear(post.title.rendered, post.slug, post.date),
        rating = "0"
    )

    /**
     * Identical mapping to the PostDto overload except that isSeries is true.
     */
    private fun toMediaItemDto(series: SeriesDto) = MediaItemDto(
        id = series.id,
        title = extractEnglishTitle(series.title.rendered),
        posterUrl = (series.embedded?.featuredMedia?.firstOrNull()?.sourceUrl ?: "")
            .replace(siteDomain, posterCdnDomain)
            .replace("https://www.atlasmind.top", "https://intocdn.top")
            .replace("https://atlasmind.top", "https://intocdn.top"),
        backdropUrl = (series.embedded?.featuredMedia?.firstOrNull()?.sourceUrl ?: "")
            .replace(siteDomain, posterCdnDomain)
            .replace("https://www.atlasmind.top", "https://intocdn.top")
            .replace("https://atlasmind.top", "https://intocdn.top"),
        date = series.date,
        isSeries = true,
        link = series.link,
        year = extractYear(series.title.rendered, series.slug, series.date),
        rating = "0"
    )

    /**
     * Limits the search to the "suggested-movies" section, ending at the first closing section tag
     * after it. Slide bodies are paired by position with images from the thumbnails block, which
     * supply the higher-resolution poster. Ids are slide indices, not site post ids. A missing
     * year falls back to "2024" and a missing rating to "0". isSeries is inferred from a
     * "/series/" path in the link.
     */
    private fun parseSuggestedHtml(html: String): List<MediaItemDto> {
        val sectionStart = html.indexOf("id=\"suggested-movies\"")
        if (sectionStart == -1) return emptyList()
        
        val sectionEnd = html.indexOf("</section>", sectionStart)
        // With no closing tag, the rest of the page is scanned.
        val sectionHtml = if (sectionEnd != -1) html.substring(sectionStart, sectionEnd) else html.substring(sectionStart)
        
        // Slides regex
        val slideRegex = "<div class=\"splide__slide\">(.*?)</div>\\s*</div>".toRegex(RegexOption.DOT_MATCHES_ALL)
        val slideMatches = slideRegex.findAll(sectionHtml).map { it.groupValues[1] }.toList()
        
        // Thumbnails region
        val thumbnailsStart = sectionHtml.indexOf("id=\"suggested-thumbnails\"")
        val thumbnailsHtml = if (thumbnailsStart != -1) sectionHtml.substring(thumbnailsStart) else ""
        val thumbnailRegex = "<img[^>]+src=\"([^\"]+)\"".toRegex()
        val highRes = thumbnailRegex.findAll(thumbnailsHtml).map { it.groupValues[1] }.toList()
        
        // Pairing example: with 3 slides and 2 thumbnails, slide index 2 gets no thumbnail, so
        // highResImage falls back to that slide's own img src.
        return slideMatches.mapIndexed { index: Int, slide: String ->
            val title = "<h2[^>]*class=\"entry-title\"[^>]*>(.*?)</h2>".toRegex().find(slide)?.groupValues?.get(1)?.trim() ?: ""
            val link = "<a href=\"([^\"]+)\"".toRegex().find(slide)?.groupValues?.get(1)?.trim() ?: ""
            val smallImage = "<img[^>]+src=\"([^\"]+)\"".toRegex().find(slide)?.groupValues?.get(1)?.trim() ?: ""
            val yearText = "icon-calendar.*?(\\d{4})".toRegex(RegexOption.DOT_MATCHES_ALL).find(slide)?.groupValues?.get(1)?.trim() ?: "2024"
            val ratingText = "icon-imdb.*?<strong[^>]*>([0-9.]+)</strong>".toRegex(RegexOption.DOT_MATCHES_ALL).find(slide)?.groupValues?.get(1)?.trim() ?: "0"
            val highResImage = highRes.getOrNull(index) ?: smallImage
            
            MediaItemDto(
                id = index.toLong(),
                title = extractEnglishTitle(title),
                posterUrl = highResImage.replace(siteDomain, posterCdnDomain).replace("ravinaz.top", posterCdnDomain),
                backdropUrl = smallImage.replace(siteDomain, posterCdnDomain).replace("ravinaz.top", posterCdnDomain),
                date = yearText,
                isSeries = link.contains("/series/"),
                link = link,
                year = yearText,
                rating = ratingText
            )
        }
    }

    /**
     * Each article whose class contains "entry" becomes one item. Its link is the first anchor
     * that is not blank, not a genres link and not a fragment. Its image comes from src or
     * data-src. Items lacking a title or link are dropped after indexing, so the index-based ids
     * can skip numbers.
     */
    private fun parsePopularHtml(html: String): List<MediaItemDto> {
        // Split by <article to grab each entry card
        val articleRegex = "<article[^>]*class=\"[^\"]*entry[^\"]*\"[^>]*>(.*?)</article>".toRegex(RegexOption.DOT_MATCHES_ALL)
        val titleRegex = "<h2[^>]*class=\"entry-title\"[^>]*>(.*?)</h2>".toRegex(RegexOption.DOT_MATCHES_ALL)
        val linkRegex = "<a\\s+[^>]*href=\"([^\"]+)\"[^>]*>".toRegex(RegexOption.DOT_MATCHES_ALL)
        val imgRegex = "<img[^>]+(?:src|data-src)=\"([^\"]+)\"".toRegex(RegexOption.DOT_MATCHES_ALL)
        val yearRegex = "icon-calendar.*?(\\d{4})".toRegex(RegexOption.DOT_MATCHES_ALL)
        val ratingRegex = "<strong[^>]*>([0-9.]+)</strong>".toRegex(RegexOption.DOT_MATCHES_ALL)

        return articleRegex.findAll(html).mapIndexed { index, match ->
            val articleHtml = match.groupValues[1]
            val rawTitle = titleRegex.find(articleHtml)?.groupValues?.get(1)?.trim() ?: ""
            // Tags nested inside the heading, such as a span around the title, are removed so only
            // text remains.
            val title = rawTitle.replace("<[^>]*>".toRegex(), "").trim()
            val link = linkRegex.findAll(articleHtml)
                .map { it.groupValues[1].trim() }
                .filter { it.isNotBlank() && !it.contains("/genres/") && !it.startsWith("#") }
                .firstOrNull() ?: ""
            val thumb = imgRegex.find(articleHtml)?.groupValues?.get(1)?.trim() ?: ""
            val year = yearRegex.find(articleHtml)?.groupValues?.get(1)?.trim() ?: "2026"
            val rating = ratingRegex.find(articleHtml)?.groupValues?.get(1)?.trim() ?: "0"
            val thumbImage = thumb
                .replace(siteDomain, posterCdnDomain)
                .replace("ravinaz.top", posterCdnDomain)
            // Removes a WordPress size suffix to get the full image, e.g. "a-300x450.jpg" →
            // "a.jpg".
            val largeImage = thumbImage.replace("-\\d+x\\d+(\\.[a-zA-Z]+)".toRegex(), "$1")
            
            MediaItemDto(
                id = index.toLong(),
                title = extractEnglishTitle(title),
                posterUrl = thumbImage,
                backdropUrl = largeImage,
                date = year,
                isSeries = link.contains("/series/"),
                link = link,
                year = year,
                rating = rating
            )
        }.toList().filter { it.title.isNotBlank() && it.link.isNotBlank() }
    }

    /**
     * Decodes a fixed set of HTML entities and curly quotes, then strips tags. Text with no Latin
     * letter is returned with only the leading label-word pattern removed. Otherwise the text is
     * cut at the first marker-phrase match and the same leading pattern is removed. The longest
     * run starting with a Latin letter is kept, and a trailing year and trailing punctuation are
     * trimmed from it.
     */
    private fun extractEnglishTitle(rendered: String): String {
        val decoded = rendered
            .replace("&#8211;", "-")
            .replace("&#8212;", "—")
            .replace("&#8217;", "'")
            .replace("&rsquo;", "'")
            .replace("’", "'")
            .replace("&lsquo;", "'")
            .replace("‘", "'")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#039;", "'")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&#8230;", "...")
            .replace("&#038;", "&")
            
        val cleaned = decoded.replace("<[^>]*>".toRegex(), "").trim()
        // Titles written only in non-Latin script have no Latin chunk to pick, so this branch
        // returns them directly.
        if (!"[A-Za-z]".toRegex().containsMatchIn(cleaned)) {
            return "^(?:دانلود\\s+)?(?:فیلم|سریال|انیمیشن|انیمه|مینی\\s*سریال)\\s*".toRegex().replace(cleaned, "").trim()
        }

        val firstPart = "(?:بدون سانسور|با زیرنویس|با دوبله|دوبله فارسی|زیرنویس فارسی|فصل\\s+\\d+|قسمت\\s+\\d+)".toRegex().split(cleaned).firstOrNull()?.trim() ?: cleaned
        // Only the part before the first marker phrase is kept, so text after it cannot win the
        // longest-chunk choice.
        val firstPartTrimmed = firstPart.replace("^(?:دانلود\\s+)?(?:فیلم|سریال|انیمیشن|انیمه|مینی\\s*سریال)\\s*".toRegex(), "").trim()
        // Pick the longest matching chunk and strip its edges
        val bestChunk = "[A-Za-z][A-Za-z0-9\\s:,\\-–\\'\\.\\!\\?\\&/]+".toRegex()
            .findAll(firstPartTrimmed)
            .map { it.value.trim() }
            .toList()
            .maxByOrNull { it.length }
            ?.takeIf { it.isNotBlank() }
            ?.replace("\\s+(?:19|20)\\d\\d$".toRegex(), "")
            ?.trim()
            ?.replace("[\\s:,\\-–/]+$".toRegex(), "")
            ?.trim()
            
        // Chunk example: "Some Title 2019" → the year is removed → "Some Title". If no Latin chunk
        // survives, the de-labelled first part is returned instead.
        return bestChunk?.takeIf { it.isNotBlank() } ?: firstPartTrimmed
    }

    /**
     * Returns the first standalone year from 1900 to 2099, checking the title, then the slug, then
     * the date. The lookarounds reject digits inside longer numbers, e.g. "12019" gives no match.
     * Example: a title without a year and slug "name-2021" → "2021". "2024" is returned when
     * nothing matches.
     */
    private fun extractYear(title: String, slug: String = "", date: String = ""): String {
        // Try the title, then the slug, then the date
        "(?<!\\d)(19\\d{2}|20\\d{2})(?!\\d)".toRegex().find(title)?.let { return it.value }
        "(?<!\\d)(19\\d{2}|20\\d{2})(?!\\d)".toRegex().find(slug)?.let { return it.value }
        "(?<!\\d)(19\\d{2}|20\\d{2})(?!\\d)".toRegex().find(date)?.let { return it.value }
        return "2024"
    }

    private fun getRealisticRating(seedId: Long, title: String): String {
        val seed = if (seedId > 0) seedId else Math.abs(title.hashCode().toLong())
        val mix = seed xor (title.length * 31L)
        val hash = Math.abs(mix.hashCode())
        val score = (hash % 19 + 68) / 10.0
        return String.format(Locale.US, "%.1f", score)
    }
}
