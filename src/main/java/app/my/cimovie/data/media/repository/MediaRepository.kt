/*
 * Declares suspend operations that fetch lists of media items, optionally paged and filtered by
 * category or year range, plus the raw HTML of a detail page. By default a call asks for page 1
 * with ten items and no category.
 */
package app.my.cimovie.data.media.repository

import app.my.cimovie.data.media.model.MediaItemDto

/**
 * MediaRepository - Repository operations for movies and series.
 */
interface MediaRepository {
    suspend fun getMovies(page: Int = 1, perPage: Int = 10, categoryId: Long? = null): List<MediaItemDto>
    suspend fun getSeries(page: Int = 1, perPage: Int = 10, categoryId: Long? = null): List<MediaItemDto>
    suspend fun getFeaturedMovies(page: Int = 1, perPage: Int = 10): List<MediaItemDto>
    suspend fun getSiteSuggestedMovies(): List<MediaItemDto>
    suspend fun getPopularMedia(page: Int = 1, minYear: Int = 2025, maxYear: Int = 2026): List<MediaItemDto>
    suspend fun getMediaDetailHtml(pageUrl: String): String
}
