/*
 * Holds one advanced search result; title, link and posterUrl are required, while the rest default
 * to zero, false, empty text or an empty list.
 */
package app.my.cimovie.data.search.model

data class AdvancedSearchItemDto(
    val id: Long = 0,
    val title: String,
    val link: String,
    val posterUrl: String,
    val backdropUrl: String = "",
    val year: String = "",
    val rating: String = "",
    val isSeries: Boolean = false,
    val isDubbed: Boolean = false,
    val isSubtitled: Boolean = false,
    val badgeText: String = "",
    val genres: List<String> = emptyList(),
)
