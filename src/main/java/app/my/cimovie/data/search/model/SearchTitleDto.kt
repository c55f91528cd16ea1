package app.my.cimovie.data.search.model

import kotlinx.serialization.Serializable

/**
 * مدل عنوان جستجو
 * Search title model
 */
@Serializable
data class SearchTitleDto(
    val rendered: String = ""
)
