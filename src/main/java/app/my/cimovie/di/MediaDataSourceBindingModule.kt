package app.my.cimovie.di

import app.my.cimovie.data.media.datasource.MediaRemoteDataSource
import app.my.cimovie.data.media.datasource.superapp.DelegatingMediaRemoteDataSourceImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/**
 * ماژول اتصال رابط داده‌های رسانه
 * Dagger module for binding MediaRemoteDataSource to DelegatingMediaRemoteDataSourceImpl
 */
@Module
abstract class MediaDataSourceBindingModule {

    @Binds
    @Singleton
    abstract fun bindMediaRemoteDataSource(
        impl: DelegatingMediaRemoteDataSourceImpl
    ): MediaRemoteDataSource
}
