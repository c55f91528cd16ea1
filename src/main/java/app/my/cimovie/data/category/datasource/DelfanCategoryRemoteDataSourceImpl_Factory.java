/*
 * Produces DelfanCategoryRemoteDataSourceImpl for Dagger, wired from an HTTP client, a Json
 * instance and a network config provider. The private constructor leaves create() as the way in,
 * and create() stores the three providers. get() reads each provider and forwards the values to
 * newInstance, which runs the constructor, giving a fresh object per call.
 */
package app.my.cimovie.data.category.datasource;

import app.my.cimovie.core.network.config.NetworkConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class DelfanCategoryRemoteDataSourceImpl_Factory implements Factory<DelfanCategoryRemoteDataSourceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<NetworkConfigProvider> networkConfigProvider;

  private DelfanCategoryRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<NetworkConfigProvider> networkConfigProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public DelfanCategoryRemoteDataSourceImpl get() {
    return newInstance(httpClientProvider.get(), jsonProvider.get(), networkConfigProvider.get());
  }

  public static DelfanCategoryRemoteDataSourceImpl_Factory create(
      Provider<HttpClient> httpClientProvider, Provider<Json> jsonProvider,
      Provider<NetworkConfigProvider> networkConfigProvider) {
    return new DelfanCategoryRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, networkConfigProvider);
  }

  public static DelfanCategoryRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      NetworkConfigProvider networkConfigProvider) {
    // Same three dependencies in the same order as the CCloud and plain category factories, so the
    // three sources share one construction shape.
    return new DelfanCategoryRemoteDataSourceImpl(httpClient, json, networkConfigProvider);
  }
}
