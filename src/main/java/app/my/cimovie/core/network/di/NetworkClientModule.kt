/*
 * Builds one shared Json and one shared HttpClient for injection. The client reuses the same Json
 * for content negotiation, so automatic decoding follows the same rules as code that calls
 * decodeFromString itself.
 */
package app.my.cimovie.core.network.di

import dagger.Module
import dagger.Provides
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Module
object NetworkClientModule {
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        // Tolerant parsing: unknown fields are skipped, invalid values for fields that have
        // defaults take the default, and lenient mode accepts loosely formatted JSON.
        ignoreUnknownKeys = true
        coerceInputValues = true
        isLenient = true
        encodeDefaults = true
    }

    @Provides
    @Singleton
    fun provideHttpClient(json: Json): HttpClient = HttpClient(OkHttp) {
        install(ContentNegotiation) {
            json(json)
        }
        // A request that exceeds these limits throws a timeout exception, which the category
        // source treats like any other host failure.
        install(HttpTimeout) {
            requestTimeoutMillis = 20_000
            connectTimeoutMillis = 15_000
            socketTimeoutMillis = 20_000
        }
        install(Logging) {
            level = LogLevel.INFO
        }
    }
}
