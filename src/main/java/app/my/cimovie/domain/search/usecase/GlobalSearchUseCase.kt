/*
 * Searches every server the repository covers for the trimmed text and merges the per-server lists
 * into one list that alternates between servers. Each raw entry is normalized: the poster host is
 * rewritten, the title and year are extracted with fallbacks, zero ratings are blanked, and the
 * server name selects a number, a label and a link form. Any exception becomes a failure Result.
 */
package app.my.cimovie.domain.search.usecase

import app.my.cimovie.data.search.model.SearchResultDto
import app.my.cimovie.data.search.repository.SearchRepository
import app.my.cimovie.domain.media.util.MediaTitleFormatter
import app.my.cimovie.domain.search.model.SearchItem
import javax.inject.Inject

class GlobalSearchUseCase @Inject constructor(
    private val searchRepository: SearchRepository
) {
    suspend operator fun invoke(query: String, perPage: Int = 40): Result<List<SearchItem>> {
        val trimmed = query.trim()
        // Whitespace-only input such as "   " returns an empty success without calling the
        // repository.
        if (trimmed.isBlank()) return Result.success(emptyList())

        return try {
            val raw = searchRepository.searchAllServers(trimmed, perPage)
            val serviceLists = raw.map { (serviceName, items) ->
                items.map { it.toSearchItem(serviceName) }
            }
            val merged = interleave(serviceLists)
            Result.success(merged)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun <T> interleave(lists: List<List<T>>): List<T> {
        val out = mutableListOf<T>()
        val maxLen = lists.maxOfOrNull { it.size } ?: 0
        // Round-robin by index: lists [a1, a2, a3] and [b1] give a1, b1, a2, a3, and shorter lists
        // drop out once exhausted; no lists means a bound of 0 and an empty result.
        for (i in 0 until maxLen) {
            for (list in lists) {
                if (i < list.size) {
                    out.add(list[i])
                }
            }
        }
        return out
    }

    private fun SearchResultDto.toSearchItem(serviceName: String): SearchItem {
        val rawImageUrl = embedded?.featuredMedia?.firstOrNull()?.sourceUrl ?: ""
        // Four scheme and www variants of one host are rewritten to a single CDN host; an empty
        // source stays empty.
        val imageUrl = rawImageUrl
            .replace("https://www.atlasmind.top", "https://intocdn.top")
            .replace("https://atlasmind.top", "https://intocdn.top")
            .replace("http://www.atlasmind.top", "https://intocdn.top")
            .replace("http://atlasmind.top", "https://intocdn.top")

        val renderedTitle = title.rendered
        val formattedTitle = MediaTitleFormatter.extractEnglishTitle(renderedTitle)
        val finalTitle = formattedTitle.ifBlank { renderedTitle }

        // The year field is kept only if it is exactly four digits, so "19" falls through to
        // extraction from the title, then the slug, then the date, ending with an empty string.
        val extractedYear =
            year.takeIf { it.isNotBlank() && it.matches(Regex("\\d{4}")) }
                ?: MediaTitleFormatter.extractYear(renderedTitle)
                    .takeIf { it.isNotBlank() }
                ?: MediaTitleFormatter.extractYear(slug)
                    .takeIf { it.isNotBlank() }
                ?: MediaTitleFormatter.extractYear(date)
                    .takeIf { it.isNotBlank() }
                ?: ""

        // Only the exact strings "0" and "0.0" become empty; "0.00" passes through.
        val ratingValue = rating.takeIf { it.isNotBlank() && it != "0" && it != "0.0" } ?: ""

        // Map server name to service ID and label
        val serviceId: Int
        val serviceLabel: String
        // Matching ignores case, but the original serviceName is still stored; unknown servers get
        // number 0 and an empty label.
        when (serviceName.lowercase()) {
            "film2media" -> {
                serviceId = 1
                serviceLabel = "سرور ۱"
            }
            "delfan" -> {
                serviceId = 2
                serviceLabel = "سرور ۲"
            }
            "ccloud" -> {
                serviceId = 3
                serviceLabel = "سرور ۳"
            }
            else -> {
                serviceId = 0
                serviceLabel = ""
            }
        }

        // Rewrite links to the per-server internal form unless they already use it
        val normalizedLink = when (serviceName.lowercase()) {
            "delfan" -> {
                // For this server the link is rebuilt from the id alone, discarding the original
                // path; the next branch instead appends the original link after its internal host.
                if (!link.contains("delfan.internal")) {
                    "http://delfan.internal/video/$id"
                } else {
                    link
                }
            }
            "ccloud" -> {
                if (!link.contains("ccloud.internal")) {
                    "http://ccloud.internal/$link"
                } else {
                    link
                }
            }
            else -> link
        }

        // "series" or "serie" in any case gives series; every other value, blank included, gives
        // movie.
        val typeValue = if (type.equals("series", ignoreCase = true) ||
            type.equals("serie", ignoreCase = true)) "series" else "movie"

        return SearchItem(
            id = id,
            title = finalTitle,
            url = normalizedLink,
            subtype = typeValue,
            posterUrl = imageUrl,
            year = extractedYear,
            rating = ratingValue,
            service = serviceName,
            serverNumber = serviceId,
            serverTitle = serviceLabel
        )
    }
}
