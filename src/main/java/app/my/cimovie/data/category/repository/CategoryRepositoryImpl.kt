/*
 * Serves categories by handing each request straight to the remote data source, with no caching or
 * transformation in between.
 */
package app.my.cimovie.data.category.repository

import app.my.cimovie.data.category.datasource.CategoryRemoteDataSource
import app.my.cimovie.data.category.model.CategoryDto

import java.security.NoSuchAlgorithmException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CategoryRepositoryImpl @Inject constructor(
    private val remoteDataSource: CategoryRemoteDataSource
) : CategoryRepository {

    @Throws(NoSuchAlgorithmException::class)
    override suspend fun getCategories(perPage: Int): List<CategoryDto> {
        // perPage arrives already resolved, because an override inherits the interface's default
        // of 20 and Kotlin does not let it declare its own.
        return remoteDataSource.getCategories(perPage)
    }
}
