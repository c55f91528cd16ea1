/*
 * Builds CCloudSearchRemoteDataSourceImpl objects for Dagger from three injected providers: an
 * HttpClient, a Json instance and a NetworkConfigProvider. create() only stores the providers.
 * get() resolves all three and hands them to newInstance, which calls the constructor with the
 * same argument order.
 */
package app.my.cimovie.data.search.datasource;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class CCloudSearchRemoteDataSourceImpl_Factory implements Factory<CCloudSearchRemoteDataSourceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  /**
   * The constructor is private, so create() is the only way to obtain this factory.
   */
  private CCloudSearchRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public CCloudSearchRemoteDataSourceImpl get() {
    // Every call resolves all three providers and builds a new data source, so nothing is cached
    // here. Any sharing of the client or config comes from how those providers are bound.
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static CCloudSearchRemoteDataSourceImpl_Factory create(
      Provider<HttpClient> httpClientProvider, Provider<Json> jsonProvider,
      Provider<NetworkConfigProvider> networkConfigProvider) {
    return new CCloudSearchRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  /**
   * Can be called directly when the three dependencies are already at hand, without going through
   * the providers.
   */
  public static CCloudSearchRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new CCloudSearchRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
