/*
 * Wires the config layer's interfaces to their implementations with Dagger @Binds, so injecting an
 * interface yields the matching Impl class under singleton scope. ConfigRepositoryImpl backs two
 * interfaces, ConfigRepository and NetworkConfigProvider, so changes to that class reach every
 * consumer of network configuration too.
 */
package app.my.cimovie.data.config.di

import app.my.cimovie.core.network.config.NetworkConfigProvider
import app.my.cimovie.data.config.datasource.ConfigLocalDataSource
import app.my.cimovie.data.config.datasource.ConfigLocalDataSourceImpl
import app.my.cimovie.data.config.datasource.ConfigRemoteDataSource
import app.my.cimovie.data.config.datasource.ConfigRemoteDataSourceImpl
import app.my.cimovie.data.config.repository.ConfigRepository
import app.my.cimovie.data.config.repository.ConfigRepositoryImpl
import app.my.cimovie.data.config.service.ActiveServiceManager
import app.my.cimovie.data.config.service.ActiveServiceManagerImpl

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class ConfigDataModule {

    @Binds
    @Singleton
    abstract fun bindConfigRepository(
        impl: ConfigRepositoryImpl
    ): ConfigRepository

    @Binds
    @Singleton
    abstract fun bindConfigRemoteDataSource(
        impl: ConfigRemoteDataSourceImpl
    ): ConfigRemoteDataSource

    @Binds
    @Singleton
    abstract fun bindConfigLocalDataSource(
        impl: ConfigLocalDataSourceImpl
    ): ConfigLocalDataSource

    @Binds
    @Singleton
    abstract fun bindActiveServiceManager(
        impl: ActiveServiceManagerImpl
    ): ActiveServiceManager

    /**
     * This is the second binding of ConfigRepositoryImpl; it exposes the repository to code that
     * only asks for a NetworkConfigProvider.
     */
    @Binds
    @Singleton
    abstract fun bindNetworkConfigProvider(
        impl: ConfigRepositoryImpl
    ): NetworkConfigProvider
}
