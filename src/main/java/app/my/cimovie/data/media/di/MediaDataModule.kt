/*
 * Tells Dagger to supply MediaRepositoryImpl wherever MediaRepository is injected, sharing one
 * instance for as long as the singleton component lives.
 */
package app.my.cimovie.data.media.di

import app.my.cimovie.data.media.repository.MediaRepository
import app.my.cimovie.data.media.repository.MediaRepositoryImpl

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class MediaDataModule {

    /**
     * Provide MediaRepository implementation.
     */
    @Binds
    @Singleton
    abstract fun bindMediaRepository(impl: MediaRepositoryImpl): MediaRepository
}
