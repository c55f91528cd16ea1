/*
 * Declares how categories are fetched; callers that give no page size get 20 per page.
 */
package app.my.cimovie.data.category.repository

import app.my.cimovie.data.category.model.CategoryDto

import java.security.NoSuchAlgorithmException

interface CategoryRepository {
    @Throws(NoSuchAlgorithmException::class)
    suspend fun getCategories(perPage: Int = 20): List<CategoryDto>
}
