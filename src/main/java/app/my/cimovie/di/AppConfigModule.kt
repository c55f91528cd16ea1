package app.my.cimovie.di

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
        return "https://git.example/example-user/cimovie/-/raw/main/app_config.json"
    }
}
