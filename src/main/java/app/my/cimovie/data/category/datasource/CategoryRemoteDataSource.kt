/*
 * Contract for loading up to perPage categories (20 by default) from a remote source.
 */
package app.my.cimovie.data.category.datasource

import app.my.cimovie.data.category.model.CategoryDto
import java.security.NoSuchAlgorithmException

interface CategoryRemoteDataSource {
    @Throws(NoSuchAlgorithmException::class)
    suspend fun getCategories(perPage: Int = 20): List<CategoryDto>
}
