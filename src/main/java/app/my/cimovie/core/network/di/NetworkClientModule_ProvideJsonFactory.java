/*
 * Hands out the Json built by NetworkClientModule through one shared factory object that holds no
 * state and caches no Json, so each get() asks the module again.
 */
package app.my.cimovie.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

public final class NetworkClientModule_ProvideJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideJson();
  }

  public static NetworkClientModule_ProvideJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideJson() {
    // A null from the module fails here instead of reaching an injection site.
    return Preconditions.checkNotNullFromProvides(NetworkClientModule.INSTANCE.provideJson());
  }

  private static final class InstanceHolder {
    static final NetworkClientModule_ProvideJsonFactory INSTANCE = new NetworkClientModule_ProvideJsonFactory();
  }
}
