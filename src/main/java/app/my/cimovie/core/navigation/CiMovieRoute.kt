/*
 * Names each navigation destination by its route string. Only the media list route carries
 * arguments: a type path segment plus optional query parameters, built by its helper.
 */
package app.my.cimovie.core.navigation

import java.net.URLEncoder

sealed class CiMovieRoute(val route: String) {
    data object Splash : CiMovieRoute("splash")
    data object Main : CiMovieRoute("main")
    data object Search : CiMovieRoute("search")
    data object GlobalSearch : CiMovieRoute("global_search")
    data object Category : CiMovieRoute("category")
    data object Profile : CiMovieRoute("profile")
    data object Player : CiMovieRoute("player")
    data object Detail : CiMovieRoute("detail")

    data object MediaList : CiMovieRoute("media_list/{type}?title={title}&categoryId={categoryId}&url={url}") {
        const val BASE_ROUTE = "media_list"
        fun createRoute(type: String, title: String, categoryId: Long? = null, url: String? = null): String {
            val encodedTitle = URLEncoder.encode(title, "UTF-8")
            // The title is always present. categoryId is appended only when non-null, and url only
            // when non-blank, with url URL-encoded like the title.
            return "media_list/$type?title=$encodedTitle" + 
                (categoryId?.let { "&categoryId=$it" } ?: "") +
                (url?.takeIf { it.isNotBlank() }?.let { "&url=${URLEncoder.encode(it, "UTF-8")}" } ?: "")
        }
    }
}
