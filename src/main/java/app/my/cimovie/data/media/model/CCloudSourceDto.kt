/*
 * Serializable media source record; every field is optional and defaults to null.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.Serializable

@Serializable
data class CCloudSourceDto(val id: Long? = null, val quality: String? = null, val type: String? = null, val url: String? = null)
