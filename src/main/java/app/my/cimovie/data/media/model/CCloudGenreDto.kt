package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

/** Жанр: id + заголовок. */
@Serializable
data class CCloudGenreDto(
    val id: Long? = null,
    val title: String? = null
)
