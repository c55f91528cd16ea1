/*
 * Builds CCloudRemoteDataSourceImpl objects for Dagger from an HttpClient, a Json instance and a
 * NetworkConfigProvider. create() stores the three providers, and get() resolves them at call time
 * and passes them to newInstance(). newInstance() calls the constructor and can also be used
 * outside the graph.
 */
package app.my.cimovie.data.media.datasource.ccloud;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class CCloudRemoteDataSourceImpl_Factory implements Factory<CCloudRemoteDataSourceImpl> {
  /**
   * The providers are kept unresolved, so each get() receives whatever the bindings supply at that
   * moment, whether new or shared.
   */
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  private CCloudRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public CCloudRemoteDataSourceImpl get() {
    // The order is client, then Json, then config, which matches the constructor's parameter
    // order. If one provider throws, the later ones are never asked.
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static CCloudRemoteDataSourceImpl_Factory create(
      Provider<HttpClient> httpClientProvider, Provider<Json> jsonProvider,
      Provider<NetworkConfigProvider> networkConfigProvider) {
    return new CCloudRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  public static CCloudRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new CCloudRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
