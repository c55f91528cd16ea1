/*
 * Creates ConfigLocalDataSourceImpl from an Android Context and a Json instance. create() keeps
 * both providers, and every get() fetches them and goes through newInstance, so each call returns
 * a separate data source object.
 */
package app.my.cimovie.data.config.datasource;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class ConfigLocalDataSourceImpl_Factory implements Factory<ConfigLocalDataSourceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Json> jsonProvider;

  private ConfigLocalDataSourceImpl_Factory(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    this.contextProvider = contextProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public ConfigLocalDataSourceImpl get() {
    // Context comes first, matching the constructor's parameter order.
    return newInstance(contextProvider.get(), jsonProvider.get());
  }

  public static ConfigLocalDataSourceImpl_Factory create(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    return new ConfigLocalDataSourceImpl_Factory(contextProvider, jsonProvider);
  }

  /**
   * Lets tests or hand-written wiring pass a Context and a Json without providers.
   */
  public static ConfigLocalDataSourceImpl newInstance(Context context, Json json) {
    return new ConfigLocalDataSourceImpl(context, json);
  }
}
