/*
 * Maps a section type string to one of four media use cases and passes on only the arguments each
 * one takes; a null or unknown type is treated as latest movies.
 */
package app.my.cimovie.domain.media.usecase

import app.my.cimovie.domain.media.model.MediaItem

import javax.inject.Inject

class GetSectionMediaUseCase @Inject constructor(
    private val getLatestMoviesUseCase: GetLatestMoviesUseCase,
    private val getLatestSeriesUseCase: GetLatestSeriesUseCase,
    private val getPopularMediaUseCase: GetPopularMediaUseCase,
    private val getPersonMediaUseCase: GetPersonMediaUseCase,
) {
    /**
     * Only the PERSON branch reads url, and a null url becomes empty; the PERSON and POPULAR
     * branches ignore perPage and categoryId.
     */
    suspend operator fun invoke(type: String?, page: Int = 1, perPage: Int = 18, categoryId: Long? = null, url: String? = null): Result<List<MediaItem>> {
        return when (type) {
            "PERSON" -> getPersonMediaUseCase(url.orEmpty(), page)
            "LATEST_MOVIES" -> getLatestMoviesUseCase(page, perPage, categoryId)
            "LATEST_SERIES" -> getLatestSeriesUseCase(page, perPage, categoryId)
            "POPULAR" -> getPopularMediaUseCase(page)
            "CATEGORY" -> {
                // Falls back to series when the category has no movies
                val movies = getLatestMoviesUseCase(page, perPage, categoryId)
                // A failure or an empty successful page both fall through: a category with no
                // movies on page 2 returns series page 2 instead.
                if (movies.isSuccess && movies.getOrNull().orEmpty().isNotEmpty()) return movies
                getLatestSeriesUseCase(page, perPage, categoryId)
            }
            "TOP_MOVIES" -> getLatestMoviesUseCase(page, perPage, categoryId ?: 10L)
            else -> getLatestMoviesUseCase(page, perPage, categoryId)
        }
    }
}
