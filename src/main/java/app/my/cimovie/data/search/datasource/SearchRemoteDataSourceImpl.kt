/*
 * Runs searches against a WordPress-style site in two ways. One is a JSON search that queries the
 * posts and series REST endpoints in parallel. The other is an advanced search that builds a site
 * query URL and scrapes the returned HTML with regular expressions. Both URLs come from
 * NetworkConfigProvider through getters that are read on each use. Failures in either path become
 * empty lists instead of thrown errors.
 */
package app.my.cimovie.data.search.datasource

import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.search.model.AdvancedSearchFilterDto
import app.my.cimovie.data.search.model.AdvancedSearchItemDto
import app.my.cimovie.data.search.model.SearchResultDto

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText

import java.net.URLEncoder

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.abs

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Singleton
class SearchRemoteDataSourceImpl @Inject constructor(
    private val httpClient: HttpClient,
    private val json: Json,
    private val networkConfigProvider: NetworkConfigProvider,
) : SearchRemoteDataSource {

    /**
     * Trailing slashes are trimmed so the appended '/wp/v2/...' paths get a single separator.
     * Being a getter, it rereads the provider on every access.
     */
    private val baseUrl: String
        get() = networkConfigProvider.wpJsonUrl.trimEnd('/')

    /**
     * Normalized to exactly one trailing slash, e.g. 'host//' becomes 'host/', so appending '?s='
     * yields 'host/?s='.
     */
    private val siteUrl: String
        get() = networkConfigProvider.siteUrl.trimEnd('/') + "/"

    private val siteDomain: String
        get() = networkConfigProvider.siteDomain

    private val posterCdnDomain: String
        get() = networkConfigProvider.posterCdnDomain

    /**
     * Reified and inline so T is known at runtime for decoding, and block sets request options
     * such as query parameters. HTTP and decoding errors propagate to the caller; in search they
     * are caught by runCatching.
     */
    private suspend inline fun <reified T> safeGet(
        urlString: String,
        crossinline block: HttpRequestBuilder.() -> Unit = {}
    ): T {
        val response = httpClient.get(urlString) {
            block()
        }
        val rawBody = response.bodyAsText().removePrefix("").trim()
        return json.decodeFromString(rawBody)
    }

    /**
     * Live search against the WP REST API.
     * Fetches /posts and /series concurrently via async, then merges and de-duplicates.
     */
    override suspend fun search(query: String, perPage: Int): List<SearchResultDto> = coroutineScope {
        // Each request is wrapped in runCatching, so a failure on one endpoint yields an empty
        // list for it while the other endpoint's results survive.
        val postsAsync = async {
            runCatching {
                safeGet<List<SearchResultDto>>("$baseUrl/wp/v2/posts") {
                    parameter("search", query)
                    parameter("per_page", perPage)
                    parameter("_embed", "1")
                }
            }.getOrElse { emptyList() }
        }

        val seriesAsync = async {
            runCatching {
                safeGet<List<SearchResultDto>>("$baseUrl/wp/v2/series") {
                    parameter("search", query)
                    parameter("per_page", perPage)
                    parameter("_embed", "1")
                }
            }.getOrElse { emptyList() }
        }

        // Both requests are started before either await, so they run concurrently and the awaiting
        // order does not change the outcome.
        val posts = postsAsync.await()
        val series = seriesAsync.await()

        // Merge series first, then posts, de-duplicating by id
        val merged = ArrayList<SearchResultDto>(series.size + posts.size)
        // seen.add returns false for an id already present, so a series and a post sharing an id
        // keep the series entry: series [5,7] and posts [7,9] give [5,7,9], with 7 taken from
        // series.
        val seen = HashSet<Long>()
        series.forEach { if (seen.add(it.id)) merged.add(it) }
        posts.forEach { if (seen.add(it.id)) merged.add(it) }
        merged
    }

    override suspend fun advancedSearch(filter: AdvancedSearchFilterDto): List<AdvancedSearchItemDto> {
        return try {
            // Only the free-text query is URL-encoded; the other filter values are appended in
            // their string form. '%5B%5D' is the percent-encoded '[]' for array-style parameters.
            // The boolean flags add a parameter only when true.
            val url = buildString {
                append(siteUrl)
                append("?s=")
                append(URLEncoder.encode(filter.query, "UTF-8"))
                append("&type=").append(filter.type)
                append("&genre%5B%5D=").append(filter.genreId)
                append("&sortby=").append(filter.sortBy)
                append("&imdbrate=").append(filter.imdbRate)
                append("&madeby%5B%5D=").append(filter.madeByCountryId)
                append("&min_year=").append(filter.minYear)
                append("&max_year=").append(filter.maxYear)
                append("&paged=").append(filter.page)
                if (filter.dubbed) append("&dubbed=1")
                if (filter.subtitle) append("&subtitle=1")
                if (filter.suggest) append("&suggest=1")
            }
            // Any exception from the request or from parsing lands in the catch below and returns
            // an empty list.
            val response = httpClient.get(url)
            val html = response.bodyAsText().removePrefix("").trim()
            parseAdvancedSearchHtml(html)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Parse the raw HTML from a WP advanced search page to extract article metadata.
     * Each result is in an <article class="entry"> block.
     */
    private fun parseAdvancedSearchHtml(html: String): List<AdvancedSearchItemDto> {
        // DOT_MATCHES_ALL with lazy groups lets each match span newlines while stopping at the
        // first closing tag.
        val articleRegex = Regex(
            """<article[^>]*class="[^"]*entry[^"]*"[^>]*>(.*?)</article>""",
            RegexOption.DOT_MATCHES_ALL
        )
        val titleRegex = Regex(
            """<h2[^>]*class="[^"]*entry-title[^"]*"[^>]*>(.*?)</h2>""",
            RegexOption.DOT_MATCHES_ALL
        )
        val linkRegex = Regex(
            """<a\s+[^>]*href="([^"]+)"[^>]*>""",
            RegexOption.DOT_MATCHES_ALL
        )
        val imgRegex = Regex(
            """<img[^>]+(?:src|data-src)="([^"]+)"""",
            RegexOption.DOT_MATCHES_ALL
        )
        val yearRegex = Regex(
            """icon-calendar.*?(\d{4})""",
            RegexOption.DOT_MATCHES_ALL
        )
        val ratingRegex = Regex(
            """<strong[^>]*>([0-9.]+)</strong>""",
            RegexOption.DOT_MATCHES_ALL
        )
        val genreDivRegex = Regex(
            """<div class="entry-ganers"[^>]*>(.*?)</div>""",
            RegexOption.DOT_MATCHES_ALL
        )
        val genreLinkRegex = Regex("""<a[^>]*>([^<]+)</a>""")
        val excerptRegex = Regex(
            """<p class="text-center text-muted fsz-12 mt-2">([^<]+)</p>"""
        )

        // Each article block is parsed independently, and fields that do not match become empty
        // strings. Items with a blank title or link are dropped by the final filter.
        return articleRegex.findAll(html).mapNotNull { articleMatch ->
            val article = articleMatch.groupValues[1]
            val rawTitle = titleRegex.find(article)?.groupValues?.get(1)?.trim() ?: ""
            // Strips inner tags inside the heading, leaving only its text.
            val title = rawTitle.replace(Regex("<[^>]*>"), "").trim()

            // Takes the first href that is not blank, not a genre link and not an in-page '#'
            // anchor, and uses it as the item's own page.
            val link = linkRegex.findAll(article)
                .map { it.groupValues[1].trim() }
                .firstOrNull { href ->
                    href.isNotBlank() && !href.contains("/genres/") && !href.startsWith("#")
                } ?: ""

            val rawPoster = imgRegex.find(article)?.groupValues?.get(1)?.trim() ?: ""
            // Rewrites the image host names so posters load from the CDN domain.
            val poster = rawPoster.replace(siteDomain, posterCdnDomain).replace("old-poster-host.example", posterCdnDomain)
            // Removes a trailing size suffix before the extension, e.g. 'a-300x450.jpg' becomes
            // 'a.jpg'. This unsized URL becomes the backdrop, while the sized one stays the
            // poster.
            val cleanPoster = Regex("""-\d+x\d+(\.\w+)$""").replace(poster, "$1")

            val releaseYear = yearRegex.find(article)?.groupValues?.get(1)?.trim() ?: ""
            // Falls back to a standalone year in the title. The lookarounds reject digits inside
            // longer numbers, so 'Film 2019' gives '2019' but '12019' gives nothing.
            val year = releaseYear.ifBlank {
                Regex("(?<!\\d)(19\\d{2}|20\\d{2})(?!\\d)").find(title)?.value ?: ""
            }
            val rating = ratingRegex.find(article)?.groupValues?.get(1)?.trim() ?: ""

            // Each flag is true when the article contains either a literal text marker or the
            // matching icon reference. isSeries also checks the link path.
            val hasDubbed = article.contains("دوبله فارسی") || article.contains("#icon-dubbled")
            val hasSubtitled = article.contains("زیرنویس چسبیده") || article.contains("#icon-subtitled")
            val isSeries = link.contains("/series/") || article.contains("سریال") || article.contains("فصل")
            val badgeText = excerptRegex.find(article)?.groupValues?.get(1)?.trim() ?: ""

            // Genre names are the link texts inside the genre div, and the lazy match ends at that
            // div's first closing tag.
            val genresHtml = genreDivRegex.find(article)?.groupValues?.get(1).orEmpty()
            val genres = genreLinkRegex.findAll(genresHtml)
                .map { it.groupValues[1].trim() }
                .filter { it.isNotBlank() }
                .toList()

            // The id is derived from the link. hashCode's Int is widened to Long before abs, so
            // even Int.MIN_VALUE gives 2147483648 and the id is never negative. Equal links always
            // give equal ids.
            AdvancedSearchItemDto(
                id = abs(link.hashCode().toLong()),
                title = title,
                link = link,
                posterUrl = poster,
                backdropUrl = cleanPoster,
                year = year,
                rating = rating,
                isSeries = isSeries,
                isDubbed = hasDubbed,
                isSubtitled = hasSubtitled,
                badgeText = badgeText,
                genres = genres,
            )
        }.toList().filter { it.title.isNotBlank() && it.link.isNotBlank() }
    }
}
