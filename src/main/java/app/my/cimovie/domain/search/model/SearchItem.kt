/*
 * Holds one search result as an immutable value; only id, title and url lack defaults.
 */
package app.my.cimovie.domain.search.model

data class SearchItem(
    val id: Long,
    val title: String,
    val url: String,
    val subtype: String = "movie",
    val posterUrl: String = "",
    val year: String = "",
    val rating: String = "",
    val service: String = "",
    val serverNumber: Int = 0,
    val serverTitle: String = ""
)
