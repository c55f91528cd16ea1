package app.my.cimovie.domain.media.usecase

import app.my.cimovie.data.media.repository.MediaRepository
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.domain.media.util.MediaTitleFormatter
import javax.inject.Inject

/**
 * Fetches featured media, falling back to the site's suggested movies when none are returned.
 */
class GetFeaturedMediaUseCase @Inject constructor(
    private val mediaRepository: MediaRepository
) {
    suspend operator fun invoke(): Result<List<MediaItem>> {
        return try {
            // Featured movies first, suggested movies from the site when there are none
            val dtos = try {
                val primaryDtos = mediaRepository.getFeaturedMovies(page = 1, perPage = 10)
                // The suggested list is fetched only when the featured call returns an empty list.
                primaryDtos.ifEmpty { mediaRepository.getSiteSuggestedMovies() }
            } catch (e: Exception) {
                // A fetch failure, including one from the fallback, is returned as Result.failure.
                return Result.failure(e)
            }

            // Map to Domain Objects
            val mappedItems = dtos.mapIndexed { index, dto ->
                val isSeries = dto.isSeries || dto.link.contains("/series/")
                // Ids of zero or below become 1000 plus the list index, so an id-0 item at index 2
                // gets 1002. These ids are unique only within one result.
                val validId = if (dto.id > 0) dto.id else 1000L + index
                // Keeps the raw title when no English title can be extracted.
                val finalTitle = MediaTitleFormatter.extractEnglishTitle(dto.title).ifBlank { dto.title }
                MediaItem(
                    id = validId,
                    title = finalTitle,
                    posterUrl = dto.posterUrl,
                    date = dto.year.ifBlank { dto.date },
                    type = if (isSeries) MediaType.SERIES else MediaType.MOVIE,
                    link = dto.link,
                    rating = dto.rating,
                    year = dto.year,
                    backdropUrl = dto.backdropUrl.ifBlank { dto.posterUrl },
                    overview = "تماشای آنلاین و دانلود با زیرنویس فارسی اختصاصی"
                )
            }
            Result.success(mappedItems)
        } catch (e: Exception) {
            // Only exceptions thrown while mapping reach this point.
            Result.failure(e)
        }
    }
}
