/*
 * Runs a single-source search and maps each raw entry to a SearchItem, returning a Result so
 * exceptions become failures. The mapping matches the global search's, but keeps the link and
 * poster URL unchanged and sets no server fields.
 */
package app.my.cimovie.domain.search.usecase

import app.my.cimovie.data.search.model.SearchResultDto
import app.my.cimovie.data.search.repository.SearchRepository
import app.my.cimovie.domain.media.util.MediaTitleFormatter
import app.my.cimovie.domain.search.model.SearchItem
import javax.inject.Inject

class SearchMediaUseCase @Inject constructor(
    private val searchRepository: SearchRepository
) {
    /**
     * The query goes to the repository as given, so blank or padded text is still sent.
     */
    suspend operator fun invoke(query: String, perPage: Int = 40): Result<List<SearchItem>> {
        return try {
            val items = searchRepository.search(query, perPage)
            Result.success(items.map { it.toSearchItem() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun SearchResultDto.toSearchItem(): SearchItem {
        val imageUrl = embedded?.featuredMedia?.firstOrNull()?.sourceUrl ?: ""

        val renderedTitle = title.rendered
        val formattedTitle = MediaTitleFormatter.extractEnglishTitle(renderedTitle)
        val finalTitle = formattedTitle.ifBlank { renderedTitle }

        // A year field is used only when it is exactly four digits; otherwise the title, slug and
        // date are tried in that order, ending with an empty string.
        val extractedYear =
            year.takeIf { it.isNotBlank() && it.matches(Regex("\\d{4}")) }
                ?: MediaTitleFormatter.extractYear(renderedTitle)
                    .takeIf { it.isNotBlank() }
                ?: MediaTitleFormatter.extractYear(slug)
                    .takeIf { it.isNotBlank() }
                ?: MediaTitleFormatter.extractYear(date)
                    .takeIf { it.isNotBlank() }
                ?: ""

        // "0" and "0.0" are treated as no rating and become empty.
        val ratingValue = rating.takeIf { it.isNotBlank() && it != "0" && it != "0.0" } ?: ""

        return SearchItem(
            id = id,
            title = finalTitle,
            url = link,
            subtype = if (type.equals("series", ignoreCase = true) || 
                      type.equals("serie", ignoreCase = true)) "series" else "movie",
            posterUrl = imageUrl,
            year = extractedYear,
            rating = ratingValue
        )
    }
}
