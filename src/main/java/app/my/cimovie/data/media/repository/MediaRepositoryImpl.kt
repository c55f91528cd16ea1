/*
 * Implements the repository by passing every call, with its arguments unchanged, to the injected
 * remote data source. It adds no caching, mapping or error handling, so results and exceptions
 * from the data source reach the caller as they are, and the injector keeps a single shared
 * instance.
 */
package app.my.cimovie.data.media.repository

import app.my.cimovie.data.media.datasource.MediaRemoteDataSource
import app.my.cimovie.data.media.model.MediaItemDto

import javax.inject.Inject
import javax.inject.Singleton

/**
 * MediaRepositoryImpl - Implementation acting as a pass-through for fetching media.
 */
@Singleton
class MediaRepositoryImpl @Inject constructor(
    private val remoteDataSource: MediaRemoteDataSource
) : MediaRepository {

    /**
     * Movies and series map to the source's latest-item queries. Default argument values come from
     * the interface, because Kotlin overrides cannot declare their own defaults.
     */
    override suspend fun getMovies(page: Int, perPage: Int, categoryId: Long?): List<MediaItemDto> {
        return remoteDataSource.getLatestMovies(page, perPage, categoryId)
    }

    override suspend fun getSeries(page: Int, perPage: Int, categoryId: Long?): List<MediaItemDto> {
        return remoteDataSource.getLatestSeries(page, perPage, categoryId)
    }

    override suspend fun getFeaturedMovies(page: Int, perPage: Int): List<MediaItemDto> {
        return remoteDataSource.getFeaturedMovies(page, perPage)
    }

    override suspend fun getSiteSuggestedMovies(): List<MediaItemDto> {
        return remoteDataSource.getSiteSuggestedMovies()
    }

    override suspend fun getPopularMedia(page: Int, minYear: Int, maxYear: Int): List<MediaItemDto> {
        return remoteDataSource.getPopularMedia(page, minYear, maxYear)
    }

    override suspend fun getMediaDetailHtml(pageUrl: String): String {
        return remoteDataSource.getMediaDetailHtml(pageUrl)
    }
}
