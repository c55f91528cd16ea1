/*
 * Creates CategoryRemoteDataSourceImpl instances from three injected parts: an HTTP client, a Json
 * instance and a network config provider. create() captures the providers and get() reads them
 * again on every call, so each call yields a new data source built from whatever those providers
 * return at that moment.
 */
package app.my.cimovie.data.category.datasource;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class CategoryRemoteDataSourceImpl_Factory implements Factory<CategoryRemoteDataSourceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  private CategoryRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public CategoryRemoteDataSourceImpl get() {
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static CategoryRemoteDataSourceImpl_Factory create(
      Provider<HttpClient> httpClientProvider, Provider<Json> jsonProvider,
      Provider<NetworkConfigProvider> networkConfigProvider) {
    return new CategoryRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  /**
   * Static entry point that skips the providers, so callers or tests can pass ready values
   * straight to the constructor.
   */
  public static CategoryRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new CategoryRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
