/*
 * A serializable country record in which every field is nullable and defaults to null when it is
 * absent.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

@Serializable
data class CCloudCountryDto(
    val id: Long? = null,
    val title: String? = null,
    val image: String? = null,
)
