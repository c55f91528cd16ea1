/*
 * Exposes KeyModule's provide result as a Dagger Factory of Boolean. It always returns true and is
 * served through a single shared instance.
 */
package app.my.cimovie.features.main.medialist;

import dagger.internal.Factory;

public final class MediaListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MediaListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MediaListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the shared factory is created only when create first touches this class.
   */
  private static final class InstanceHolder {
    static final MediaListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MediaListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
