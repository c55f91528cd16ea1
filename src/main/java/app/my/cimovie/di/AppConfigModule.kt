package app.my.cimovie.di

import app.my.cimovie.BuildConfig
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

/**
 * ماژول تزریق وابستگی برای تنظیمات برنامه
 * Dagger module for app configuration
 */
@Module
object AppConfigModule {

    @Provides
    @Singleton
    @Named("config_url")
    fun provideConfigUrl(): String {
        // The cimovie.configUrl system property points runs and tests at a local server.
        return System.getProperty("cimovie.configUrl") ?: BuildConfig.CONFIG_URL
    }
}
