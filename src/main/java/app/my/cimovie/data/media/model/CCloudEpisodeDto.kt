/*
 * A serializable episode record in which absent fields decode as null, except sources, which
 * becomes an empty list.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

@Serializable
data class CCloudEpisodeDto(
    val id: Long? = null,
    val title: String? = null,
    val description: String? = null,
    val duration: String? = null,
    val sources: List<CCloudSourceDto> = emptyList(),
)
