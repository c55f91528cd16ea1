/*
 * Carries the advanced search filter; every field has a default, so callers set only the fields
 * they change.
 */
package app.my.cimovie.data.search.model

data class AdvancedSearchFilterDto(
    val query: String = "",
    val type: String = "both",
    val genreId: String = "0",
    val sortBy: String = "newest",
    val imdbRate: String = "0",
    val madeByCountryId: String = "0",
    val dubbed: Boolean = false,
    val subtitle: Boolean = false,
    val suggest: Boolean = false,
    val minYear: Int = 1800,
    val maxYear: Int = 2026,
    val page: Int = 1
)
