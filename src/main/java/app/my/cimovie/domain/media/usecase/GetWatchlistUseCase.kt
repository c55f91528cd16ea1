/*
 * Returns the watchlist as page 1 of latest movies, six per page, leaving any further parameters
 * at their defaults.
 */
package app.my.cimovie.domain.media.usecase

import app.my.cimovie.domain.media.model.MediaItem

import javax.inject.Inject

class GetWatchlistUseCase @Inject constructor(
    private val getLatestMoviesUseCase: GetLatestMoviesUseCase,
) {
    suspend operator fun invoke(): Result<List<MediaItem>> = getLatestMoviesUseCase(1, 6)
}
