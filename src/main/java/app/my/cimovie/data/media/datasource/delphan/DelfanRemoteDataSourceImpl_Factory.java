/*
 * Builds DelfanRemoteDataSourceImpl objects for Dagger from an HttpClient, a Json instance and a
 * NetworkConfigProvider. The providers are fixed when create() runs. get() resolves all three on
 * every call and hands them to newInstance(), which calls the constructor directly and also serves
 * callers outside the graph.
 */
package app.my.cimovie.data.media.datasource.delphan;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class DelfanRemoteDataSourceImpl_Factory implements Factory<DelfanRemoteDataSourceImpl> {
  /**
   * Kept as a Provider instead of an HttpClient, so resolution waits until get() and is repeated
   * on each call.
   */
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  private DelfanRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public DelfanRemoteDataSourceImpl get() {
    // The arguments are resolved left to right, in the constructor's order, and an exception from
    // one stops the build before the next is requested.
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static DelfanRemoteDataSourceImpl_Factory create(
      Provider<HttpClient> httpClientProvider, Provider<Json> jsonProvider,
      Provider<NetworkConfigProvider> networkConfigProvider) {
    return new DelfanRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  public static DelfanRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new DelfanRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
