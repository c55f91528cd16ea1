/*
 * Builds Film2MediaRemoteDataSourceImpl objects for Dagger from an HttpClient, a Json instance and
 * a NetworkConfigProvider. create() captures the three providers. Each get() resolves them fresh
 * and forwards them to newInstance(), which calls the constructor and can be used without Dagger.
 */
package app.my.cimovie.data.media.datasource.film2media;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class Film2MediaRemoteDataSourceImpl_Factory implements Factory<Film2MediaRemoteDataSourceImpl> {
  /**
   * None of the three dependencies is resolved when the factory is built, only inside get().
   */
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  private Film2MediaRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public Film2MediaRemoteDataSourceImpl get() {
    // Client, Json and config are resolved in that order to match the constructor. A failure in an
    // earlier provider prevents the later ones from being called.
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static Film2MediaRemoteDataSourceImpl_Factory create(
      Provider<HttpClient> httpClientProvider, Provider<Json> jsonProvider,
      Provider<NetworkConfigProvider> networkConfigProvider) {
    return new Film2MediaRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  public static Film2MediaRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new Film2MediaRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
