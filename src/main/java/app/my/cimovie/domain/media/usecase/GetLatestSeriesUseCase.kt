/*
 * Loads one page of series, optionally filtered by category, maps each record to a domain item
 * typed as a series, and returns fetch exceptions as Result.failure. GetContinueWatchingUseCase
 * calls it with page 1 and 6 per page.
 */
package app.my.cimovie.domain.media.usecase

import app.my.cimovie.data.media.model.MediaItemDto
import app.my.cimovie.data.media.repository.MediaRepository
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import javax.inject.Inject

class GetLatestSeriesUseCase @Inject constructor(
    private val mediaRepository: MediaRepository
) {
    suspend operator fun invoke(page: Int = 1, perPage: Int = 10, categoryId: Long? = null): Result<List<MediaItem>> {
        return try {
            val dtos = mediaRepository.getSeries(page, perPage, categoryId)
            Result.success(dtos.map { it.toMediaItem() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Fields are copied unchanged, even a non-positive id, and backdropUrl and overview are not
     * set.
     */
    private fun MediaItemDto.toMediaItem() = MediaItem(
        id = id,
        title = title,
        posterUrl = posterUrl,
        date = date,
        type = MediaType.SERIES,
        link = link,
        year = year,
        rating = rating
    )
}
