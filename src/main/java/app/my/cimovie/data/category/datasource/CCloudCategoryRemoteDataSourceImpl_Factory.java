/*
 * Builds CCloudCategoryRemoteDataSourceImpl objects for Dagger from an HTTP client, a Json
 * instance and a network config provider. create() wraps the three providers once, and each get()
 * pulls one current value from every provider and passes them to newInstance, which calls the
 * constructor. The factory holds no other state, so whether the parts are shared depends on the
 * providers handed in.
 */
package app.my.cimovie.data.category.datasource;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class CCloudCategoryRemoteDataSourceImpl_Factory implements Factory<CCloudCategoryRemoteDataSourceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  private CCloudCategoryRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public CCloudCategoryRemoteDataSourceImpl get() {
    // The providers are read in the constructor's parameter order: client, then Json, then config.
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static CCloudCategoryRemoteDataSourceImpl_Factory create(
      Provider<HttpClient> httpClientProvider, Provider<Json> jsonProvider,
      Provider<NetworkConfigProvider> networkConfigProvider) {
    return new CCloudCategoryRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  public static CCloudCategoryRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    return new CCloudCategoryRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
