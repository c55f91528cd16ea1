/*
 * Builds DelfanSearchRemoteDataSourceImpl objects for Dagger from providers of an HttpClient, a
 * Json instance and a NetworkConfigProvider. create() only stores the providers. get() resolves
 * them and passes the results through newInstance to the constructor in that order.
 */
package app.my.cimovie.data.search.datasource;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class DelfanSearchRemoteDataSourceImpl_Factory implements Factory<DelfanSearchRemoteDataSourceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  /**
   * The constructor is private, so instances of this factory come only from create().
   */
  private DelfanSearchRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public DelfanSearchRemoteDataSourceImpl get() {
    // Each call resolves all three providers afresh and returns a new data source. Any reuse of
    // the client, serializer or config depends on those providers, not on this factory.
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static DelfanSearchRemoteDataSourceImpl_Factory create(
      Provider<HttpClient> httpClientProvider, Provider<Json> jsonProvider,
      Provider<NetworkConfigProvider> networkConfigProvider) {
    return new DelfanSearchRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  /**
   * Lets callers that already hold the dependencies build a data source without providers.
   */
  public static DelfanSearchRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new DelfanSearchRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
