/*
 * Builds ProfileRemoteDataSourceImpl objects for Dagger from an HttpClient, a Json instance and a
 * NetworkConfigProvider. create() records the three providers without resolving them. get()
 * resolves them each time it is called and passes them to newInstance(), which calls the
 * constructor and can be used outside the graph.
 */
package app.my.cimovie.data.profile.datasource;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class ProfileRemoteDataSourceImpl_Factory implements Factory<ProfileRemoteDataSourceImpl> {
  /**
   * Each provider is stored rather than its value, so get() receives whatever the binding yields
   * per call, whether shared or new.
   */
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  private ProfileRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public ProfileRemoteDataSourceImpl get() {
    // Resolution runs client, then Json, then config, matching the constructor's parameter order,
    // and it stops at the first provider that throws.
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static ProfileRemoteDataSourceImpl_Factory create(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    return new ProfileRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  public static ProfileRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new ProfileRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
