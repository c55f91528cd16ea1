package app.my.cimovie.domain.media.usecase

import app.my.cimovie.data.media.repository.MediaRepository
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.domain.media.util.MediaTitleFormatter
import javax.inject.Inject

/**
 * Use case to get popular media (latest movies and series).
 */
class GetPopularMediaUseCase @Inject constructor(
    private val mediaRepository: MediaRepository
) {
    /**
     * Fetches popular media from the repository and maps to domain model.
     * By default fetches content from 2025 to 2026.
     */
    suspend operator fun invoke(page: Int = 1, minYear: Int = 2025, maxYear: Int = 2026): Result<List<MediaItem>> {
        return try {
            val dto = mediaRepository.getPopularMedia(page, minYear, maxYear)
            // The index is each item's position within this page and feeds the last id fallback.
            val domain = dto.mapIndexed { index, it ->
                val type = if (it.isSeries || it.link.contains("/series/")) MediaType.SERIES else MediaType.MOVIE
                val title = MediaTitleFormatter.extractEnglishTitle(it.title)
                // The year comes from the DTO, then from the title, and defaults to "2024".
                val year = if (it.year.isNotBlank()) it.year else MediaTitleFormatter.extractYear(it.title).ifBlank { "2024" }
                // Use DTO id if available, fallback to link hashCode, then page/index based id
                val handledId = if (it.id > 0) it.id else if (it.link.isNotBlank()) it.link.hashCode().toLong().let { raw -> if (raw < 0) -raw else raw } else (page * 1000L + index)

                // The hash is widened to Long before negating, so Int.MIN_VALUE still yields a
                // positive id. With no id or link, page 2 and index 5 give 2005.
                MediaItem(
                    id = handledId,
                    title = title,
                    posterUrl = it.posterUrl,
                    date = year, // Use year as quality label
                    type = type,
                    link = it.link,
                    rating = it.rating,
                    year = year,
                    backdropUrl = it.backdropUrl.ifBlank { it.posterUrl },
                    // Fallback description in Persian
                    overview = "تماشای آنلاین و دانلود با زیرنویس فارسی اختصاصی"
                )
            }
            Result.success(domain)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
