package app.my.cimovie.domain.media.usecase

import app.my.cimovie.domain.media.model.MediaItem
import javax.inject.Inject

/**
 * Always asks for page 1 with six items; failures pass through unchanged.
 */
class GetContinueWatchingUseCase @Inject constructor(
    private val getLatestSeriesUseCase: GetLatestSeriesUseCase
) {
    // Continue watching list is taken from the latest series.
    suspend operator fun invoke(): Result<List<MediaItem>> = getLatestSeriesUseCase(page = 1, perPage = 6)
}
