/*
 * Fetches a person's page HTML through the repository and scrapes each article entry into a
 * MediaItem list, wrapped in a Result. invoke builds the paged URL and fetches the page,
 * parsePersonMovies runs regexes over each article block, and cleanHtml strips markup from titles.
 * Any exception from fetching or parsing becomes Result.failure, while blank input or blank HTML
 * yields an empty success.
 */
package app.my.cimovie.domain.media.usecase

import app.my.cimovie.data.media.repository.MediaRepository
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import javax.inject.Inject

/**
 * Use case to get all media (movies/series) for a specific Person page.
 */
class GetPersonMediaUseCase @Inject constructor(
    private val mediaRepository: MediaRepository
) {
    /**
     * Fetches all movies and series associated with a person's URL.
     * Supports pagination via page parameter.
     */
    suspend operator fun invoke(personUrl: String, page: Int = 1): Result<List<MediaItem>> {
        return try {
            // A blank URL returns an empty success before any repository call, not a failure.
            if (personUrl.isBlank()) return Result.success(emptyList())
            
            // Construct paginated URL if needed
            val baseUrl = personUrl.trim().trimEnd('/')
            val targetUrl = if (page > 1) "$baseUrl/page/$page/" else "$baseUrl/"
            
            val html = mediaRepository.getMediaDetailHtml(targetUrl)
            if (html.isBlank()) return Result.success(emptyList())

            Result.success(parsePersonMovies(html))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun parsePersonMovies(html: String): List<MediaItem> {
        val results = mutableListOf<MediaItem>()
        
        // Split by article to isolate each item
        val articlePattern = Regex("""<article class="entry">(.*?)</article>""", RegexOption.DOT_MATCHES_ALL)
        // Matching is non-greedy, so each article is parsed on its own. Articles with no link that
        // has a numeric path segment add nothing.
        articlePattern.findAll(html).forEach { articleMatch ->
            val content = articleMatch.groupValues[1]
            
            // Extract Link and ID
            val linkPattern = Regex("""<a[^>]+href="([^"]+/(\d+)/[^"]+/)"[^>]*class="stretched-link"[^>]*>""", RegexOption.DOT_MATCHES_ALL)
            // Fallback: first link with an id in its path
            val linkMatch = linkPattern.find(content) ?: Regex("""<a[^>]+href="([^"]+/(\d+)/[^"]+/)" """, RegexOption.DOT_MATCHES_ALL).find(content)
            
            if (linkMatch != null) {
                val link = linkMatch.groupValues[1]
                // The id group holds only digits, but a value too large for Long makes
                // toLongOrNull return null, so the id becomes 0.
                val id = linkMatch.groupValues[2].toLongOrNull() ?: 0L
                
                // Extract Title
                val titleMatch = Regex("""<h2[^>]*class="entry-title"[^>]*>(.*?)</h2>""", RegexOption.DOT_MATCHES_ALL).find(content)
                val rawTitle = titleMatch?.groupValues?.get(1) ?: ""
                // When the cleaned title is blank, it falls back to a fixed label followed by the
                // id.
                val title = cleanHtml(rawTitle).ifBlank { "فیلم $id" }
                
                // Extract Poster
                val posterMatch = Regex("""<figure[^>]*class="entry-cover"[^>]*>.*?<img[^>]+(?:src|data-src)="([^"]+)"""", RegexOption.DOT_MATCHES_ALL).find(content)
                val poster = posterMatch?.groupValues?.get(1)?.trim() ?: ""
                
                // Extract Rating
                val ratingMatch = Regex("""<strong[^>]*class="[^"]*fsz-16[^"]*"[^>]*>([0-9.]+)</strong>""").find(content)
                val rating = ratingMatch?.groupValues?.get(1) ?: ""
                
                // Extract Year
                val yearMatch = Regex("""<use xlink:href="#icon-calendar" />\s*</svg>\s*([0-9]{4})""").find(content)
                // If no calendar-icon year follows the svg, the year defaults to "2024".
                val year = yearMatch?.groupValues?.get(1) ?: "2024"
                
                // Extract Type
                val isSeries = link.contains("/series/") || content.contains("سریال")
                
                // The same year string fills both date and year.
                results.add(
                    MediaItem(
                        id = id,
                        title = title,
                        posterUrl = poster,
                        date = year,
                        type = if (isSeries) MediaType.SERIES else MediaType.MOVIE,
                        link = link,
                        rating = rating,
                        year = year
                    )
                )
            }
        }
        
        return results
    }

    private fun cleanHtml(html: String): String {
        // Tags are removed first, then only the listed entities are replaced. For example, "Tom
        // &amp; Jerry<br>" becomes "Tom & Jerry", and any other entity stays as is.
        return html.replace(Regex("<[^>]*>"), "")
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
            .replace("&#8211;", "-")
            .replace("&#8230;", "...")
            .replace("&#038;", "&")
            .trim()
    }
}
