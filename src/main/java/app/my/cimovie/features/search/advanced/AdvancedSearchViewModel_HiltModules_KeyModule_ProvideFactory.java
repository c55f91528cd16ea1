/*
 * Supplies, as a Dagger factory, the true flag from the KeyModule of
 * AdvancedSearchViewModel_HiltModules. All callers of create share one instance.
 */
package app.my.cimovie.features.search.advanced;

import dagger.internal.Factory;

public final class AdvancedSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdvancedSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdvancedSearchViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised on the first create call, so the JVM builds INSTANCE once and
   * thread-safely.
   */
  private static final class InstanceHolder {
    static final AdvancedSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdvancedSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
