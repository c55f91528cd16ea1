/*
 * Serializable category record; a missing count decodes as 0, while the other fields are required.
 */
package app.my.cimovie.data.category.model

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val id: Long,
    val name: String,
    val slug: String,
    val count: Int = 0
)
