package app.my.cimovie.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

/**
 * Builds a new HttpClient on every get() call; the @Singleton scope is kept by the component.
 */
public final class NetworkClientModule_ProvideHttpClientFactory implements Factory<HttpClient> {
  private final Provider<Json> jsonProvider;

  private NetworkClientModule_ProvideHttpClientFactory(Provider<Json> jsonProvider) {
    this.jsonProvider = jsonProvider;
  }

  @Override
  public HttpClient get() {
    return provideHttpClient(jsonProvider.get());
  }

  public static NetworkClientModule_ProvideHttpClientFactory create(Provider<Json> jsonProvider) {
    return new NetworkClientModule_ProvideHttpClientFactory(jsonProvider);
  }

  public static HttpClient provideHttpClient(Json json) {
    // Throws if the module returns null, so consumers never receive a null HttpClient.
    return Preconditions.checkNotNullFromProvides(NetworkClientModule.INSTANCE.provideHttpClient(json));
  }
}
