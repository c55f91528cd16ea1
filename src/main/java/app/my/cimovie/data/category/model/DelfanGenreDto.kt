/*
 * One decoded genre entry; absent genre_id or name keys become empty strings.
 */
package app.my.cimovie.data.category.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DelfanGenreDto(
    @SerialName("genre_id")
    val genreId: String = "",
    val name: String = "",
)
