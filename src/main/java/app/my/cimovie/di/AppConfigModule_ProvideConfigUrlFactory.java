/*
 * Exposes the configuration URL string from AppConfigModule to Dagger through one stateless,
 * shared factory instance.
 */
package app.my.cimovie.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppConfigModule_ProvideConfigUrlFactory implements Factory<String> {
  @Override
  public String get() {
    return provideConfigUrl();
  }

  public static AppConfigModule_ProvideConfigUrlFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideConfigUrl() {
    // Dagger's Preconditions check turns a null URL from the module into an immediate failure
    // instead of injecting null.
    return Preconditions.checkNotNullFromProvides(AppConfigModule.INSTANCE.provideConfigUrl());
  }

  private static final class InstanceHolder {
    static final AppConfigModule_ProvideConfigUrlFactory INSTANCE = new AppConfigModule_ProvideConfigUrlFactory();
  }
}
