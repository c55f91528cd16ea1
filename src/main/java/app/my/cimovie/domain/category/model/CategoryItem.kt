/*
 * Holds a category's id, name, slug and count as an immutable value with data-class equality.
 */
package app.my.cimovie.domain.category.model

data class CategoryItem(
    val id: Long,
    val name: String,
    val slug: String,
    val count: Int
)
