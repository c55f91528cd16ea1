/*
 * Runs an advanced search through the repository and maps each returned entry to a MediaItem,
 * returning a Result so that any exception from the filter conversion, the call or the mapping
 * becomes a failure instead of propagating.
 */
package app.my.cimovie.domain.search.usecase

import app.my.cimovie.data.search.model.AdvancedSearchItemDto
import app.my.cimovie.data.search.repository.SearchRepository
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.domain.search.model.AdvancedSearchFilter
import javax.inject.Inject

class ExecuteAdvancedSearchUseCase @Inject constructor(
    private val searchRepository: SearchRepository
) {
    suspend operator fun invoke(filter: AdvancedSearchFilter): Result<List<MediaItem>> {
        return try {
            val items = searchRepository.advancedSearch(filter.toDto())
            Result.success(items.map { it.toMediaItem() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Arguments are positional, so their order must match MediaItem's constructor exactly;
     * reordering parameters there would silently shift values here.
     */
    private fun AdvancedSearchItemDto.toMediaItem(): MediaItem {
        return MediaItem(
            id,
            title,
            posterUrl,
            year,
            if (isSeries) MediaType.SERIES else MediaType.MOVIE,
            link,
            rating,
            year,
            backdropUrl,
            badgeText
        )
    }
}
