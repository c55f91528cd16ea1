/*
 * Supplies SetActiveServiceUseCase to Dagger. It resolves an ActiveServiceManager from its
 * provider and constructs the use case with it.
 */
package app.my.cimovie.domain.config.usecase;

import app.my.cimovie.data.config.service.ActiveServiceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SetActiveServiceUseCase_Factory implements Factory<SetActiveServiceUseCase> {
  private final Provider<ActiveServiceManager> activeServiceManagerProvider;

  private SetActiveServiceUseCase_Factory(
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    this.activeServiceManagerProvider = activeServiceManagerProvider;
  }

  @Override
  public SetActiveServiceUseCase get() {
    // A new use case is returned on each call. Changes it makes reach other holders of the manager
    // only if the provider hands out one shared manager.
    return newInstance(activeServiceManagerProvider.get());
  }

  public static SetActiveServiceUseCase_Factory create(
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    return new SetActiveServiceUseCase_Factory(activeServiceManagerProvider);
  }

  public static SetActiveServiceUseCase newInstance(ActiveServiceManager activeServiceManager) {
    return new SetActiveServiceUseCase(activeServiceManager);
  }
}
