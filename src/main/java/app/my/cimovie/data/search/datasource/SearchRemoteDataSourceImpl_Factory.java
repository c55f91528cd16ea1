/*
 * Builds SearchRemoteDataSourceImpl objects for Dagger. It reads an HttpClient, a Json instance
 * and a NetworkConfigProvider from their providers. create() stores the providers, and get()
 * resolves them and constructs the data source through newInstance with the arguments in
 * constructor order.
 */
package app.my.cimovie.data.search.datasource;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class SearchRemoteDataSourceImpl_Factory implements Factory<SearchRemoteDataSourceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  /**
   * Private, so only create() produces this factory.
   */
  private SearchRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public SearchRemoteDataSourceImpl get() {
    // A new data source is built on every call from freshly resolved providers. Sharing of the
    // underlying client or config is decided by their bindings.
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static SearchRemoteDataSourceImpl_Factory create(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    return new SearchRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  /**
   * Usable directly when the client, serializer and config provider are already available.
   */
  public static SearchRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new SearchRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
