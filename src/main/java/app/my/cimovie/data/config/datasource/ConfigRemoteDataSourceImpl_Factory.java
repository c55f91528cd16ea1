/*
 * Builds ConfigRemoteDataSourceImpl from an HTTP client, a Json instance and a plain String URL.
 * Each get() reads all three providers and constructs a new data source through newInstance. A URL
 * that the provider changes therefore reaches only objects built afterwards.
 */
package app.my.cimovie.data.config.datasource;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

public final class ConfigRemoteDataSourceImpl_Factory implements Factory<ConfigRemoteDataSourceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Json> jsonProvider;

  /**
   * Supplies the address passed as remoteUrl; it is read once per get() and is not stored in this
   * factory.
   */
  private final Provider<String> remoteUrlProvider;

  private ConfigRemoteDataSourceImpl_Factory(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<String> remoteUrlProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
    this.remoteUrlProvider = remoteUrlProvider;
  }

  @Override
  public ConfigRemoteDataSourceImpl get() {
    return newInstance(httpClientProvider.get(), jsonProvider.get(), remoteUrlProvider.get());
  }

  public static ConfigRemoteDataSourceImpl_Factory create(Provider<HttpClient> httpClientProvider,
      Provider<Json> jsonProvider, Provider<String> remoteUrlProvider) {
    return new ConfigRemoteDataSourceImpl_Factory(httpClientProvider, jsonProvider, remoteUrlProvider);
  }

  public static ConfigRemoteDataSourceImpl newInstance(HttpClient httpClient, Json json,
      String remoteUrl) {
    return new ConfigRemoteDataSourceImpl(httpClient, json, remoteUrl);
  }
}
