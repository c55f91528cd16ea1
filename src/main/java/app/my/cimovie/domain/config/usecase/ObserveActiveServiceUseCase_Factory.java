/*
 * Supplies ObserveActiveServiceUseCase to Dagger. It pulls an ActiveServiceManager from its
 * provider and passes it to the use case constructor; create() stores the provider, and get()
 * performs the construction.
 */
package app.my.cimovie.domain.config.usecase;

import app.my.cimovie.data.config.service.ActiveServiceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ObserveActiveServiceUseCase_Factory implements Factory<ObserveActiveServiceUseCase> {
  private final Provider<ActiveServiceManager> activeServiceManagerProvider;

  private ObserveActiveServiceUseCase_Factory(
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    this.activeServiceManagerProvider = activeServiceManagerProvider;
  }

  @Override
  public ObserveActiveServiceUseCase get() {
    // Every call builds a fresh use case. For the use cases and the delegating search source to
    // see the same active service, the manager binding itself must be shared.
    return newInstance(activeServiceManagerProvider.get());
  }

  public static ObserveActiveServiceUseCase_Factory create(
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    return new ObserveActiveServiceUseCase_Factory(activeServiceManagerProvider);
  }

  public static ObserveActiveServiceUseCase newInstance(ActiveServiceManager activeServiceManager) {
    return new ObserveActiveServiceUseCase(activeServiceManager);
  }
}
