/*
 * Holds advanced search criteria with defaults and converts them to the data layer's transfer
 * object.
 */
package app.my.cimovie.domain.search.model

import app.my.cimovie.data.search.model.AdvancedSearchFilterDto

data class AdvancedSearchFilter(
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
) {
    /**
     * Arguments are positional, so reordering fields here or in the transfer object would silently
     * swap same-typed values.
     */
    fun toDto() = AdvancedSearchFilterDto(
        query, type, genreId, sortBy, imdbRate, madeByCountryId,
        dubbed, subtitle, suggest, minYear, maxYear, page
    )
}
