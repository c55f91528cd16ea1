package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

/** Сезон сериала: id, заголовок и список эпизодов. */
@Serializable
data class CCloudSeasonDto(
    val id: Long? = null,
    val title: String? = null,
    val episodes: List<CCloudEpisodeDto> = emptyList()
)
