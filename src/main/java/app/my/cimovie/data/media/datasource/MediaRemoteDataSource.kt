package app.my.cimovie.data.media.datasource

import app.my.cimovie.data.media.model.MediaItemDto

/**
 * Default arguments declared here are the ones that apply: Kotlin overrides inherit them and
 * cannot declare their own, so changing a default changes it for every service. The
 * getPopularMedia year range is fixed at 2025–2026 and does not follow the calendar, so callers
 * needing other years must pass them. An empty list is a valid result for the list methods.
 */
interface MediaRemoteDataSource {
/**
     * Fetches the latest movies from the remote source.
     * @param page The page number for pagination.
     * @param perPage The number of items per page.
     * @param categoryId Filter by specific category ID.
     * @return A list of [MediaItemDto].
     */
suspend fun getLatestMovies(page: Int = 1, perPage: Int = 10, categoryId: Long? = null): List<MediaItemDto>
/**
     * Fetches the latest series from the remote source.
     * @param page The page number for pagination.
     * @param perPage The number of items per page.
     * @param categoryId Filter by specific category ID.
     * @return A list of [MediaItemDto].
     */
suspend fun getLatestSeries(page: Int = 1, perPage: Int = 10, categoryId: Long? = null): List<MediaItemDto>
/**
     * Fetches the featured movies from the remote source.
     * @param page The page number for pagination.
     * @param perPage The number of items per page.
     * @return A list of [MediaItemDto].
     */
suspend fun getFeaturedMovies(page: Int = 1, perPage: Int = 10): List<MediaItemDto>
/**
     * Fetches the site suggested movies from the remote source.
     * @return A list of [MediaItemDto].
     */
suspend fun getSiteSuggestedMovies(): List<MediaItemDto>
/**
     * Fetches popular media from the remote source.
     * @param page The page number for pagination.
     * @param minYear The minimum release year.
     * @param maxYear The maximum release year.
     * @return A list of [MediaItemDto].
     */
suspend fun getPopularMedia(page: Int = 1, minYear: Int = 2025, maxYear: Int = 2026): List<MediaItemDto>
/**
     * Fetches the HTML content of a media detail page.
     * @param pageUrl The URL of the page to fetch.
     * @return The HTML content as a string.
     */
suspend fun getMediaDetailHtml(pageUrl: String): String
}
