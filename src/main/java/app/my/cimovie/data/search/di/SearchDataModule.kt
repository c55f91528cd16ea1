/*
 * Tells Dagger which concrete classes to supply when the search data source and repository
 * interfaces are injected.
 */
package app.my.cimovie.data.search.di

import app.my.cimovie.data.search.datasource.DelegatingSearchRemoteDataSourceImpl
import app.my.cimovie.data.search.datasource.SearchRemoteDataSource
import app.my.cimovie.data.search.repository.SearchRepository
import app.my.cimovie.data.search.repository.SearchRepositoryImpl

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class SearchDataModule {

    /**
     * Because of Binds with Singleton, every injection of SearchRemoteDataSource in the component
     * shares one DelegatingSearchRemoteDataSourceImpl instance.
     */
    @Binds
    @Singleton
    abstract fun bindSearchRemoteDataSource(impl: DelegatingSearchRemoteDataSourceImpl): SearchRemoteDataSource

    @Binds
    @Singleton
    abstract fun bindSearchRepository(impl: SearchRepositoryImpl): SearchRepository
}
