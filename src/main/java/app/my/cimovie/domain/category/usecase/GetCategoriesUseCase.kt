/*
 * Asks the repository for categories with a page size, 20 by default, and returns them as domain
 * CategoryItems wrapped in a Result.
 */
package app.my.cimovie.domain.category.usecase

import app.my.cimovie.data.category.repository.CategoryRepository
import app.my.cimovie.domain.category.model.CategoryItem
import javax.inject.Inject

class GetCategoriesUseCase @Inject constructor(
    private val categoryRepository: CategoryRepository
) {
    suspend operator fun invoke(perPage: Int = 20): Result<List<CategoryItem>> {
        return try {
            // Any Exception becomes Result.failure.
            val dtos = categoryRepository.getCategories(perPage)
            // Copies id, name, slug and count field by field, so an empty repository list gives a
            // success holding an empty list.
            Result.success(dtos.map { CategoryItem(id = it.id, name = it.name, slug = it.slug, count = it.count) })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
