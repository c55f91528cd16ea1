/*
 * Dagger module that binds the profile data-source and repository interfaces to their
 * implementations, each scoped as @Singleton, so consumers depend only on the interfaces.
 */
package app.my.cimovie.data.profile.di

import app.my.cimovie.data.profile.datasource.ProfileRemoteDataSource
import app.my.cimovie.data.profile.datasource.ProfileRemoteDataSourceImpl
import app.my.cimovie.data.profile.repository.ProfileRepository
import app.my.cimovie.data.profile.repository.ProfileRepositoryImpl

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class ProfileDataModule {

    @Binds
    @Singleton
    abstract fun bindProfileRemoteDataSource(
        impl: ProfileRemoteDataSourceImpl
    ): ProfileRemoteDataSource

    /**
     * Any request for ProfileRepository receives ProfileRepositoryImpl, which Dagger must itself
     * be able to construct.
     */
    @Binds
    @Singleton
    abstract fun bindProfileRepository(
        impl: ProfileRepositoryImpl
    ): ProfileRepository
}
