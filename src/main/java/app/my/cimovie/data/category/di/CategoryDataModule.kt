/*
 * Tells Dagger which concrete classes back the category data-source and repository interfaces, so
 * any code that injects those interfaces gets the delegating remote data source and the repository
 * implementation.
 */
package app.my.cimovie.data.category.di

import app.my.cimovie.data.category.datasource.CategoryRemoteDataSource
import app.my.cimovie.data.category.datasource.DelegatingCategoryRemoteDataSourceImpl
import app.my.cimovie.data.category.repository.CategoryRepository
import app.my.cimovie.data.category.repository.CategoryRepositoryImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class CategoryDataModule {
    /**
     * With singleton scope, every injection point shares one instance.
     */
    @Binds
    @Singleton
    abstract fun bindCategoryRemoteDataSource(
        impl: DelegatingCategoryRemoteDataSourceImpl
    ): CategoryRemoteDataSource

    @Binds
    @Singleton
    abstract fun bindCategoryRepository(impl: CategoryRepositoryImpl): CategoryRepository
}
