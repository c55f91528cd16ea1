/*
 * Supplies GetActiveServiceUseCase to Dagger by resolving an ActiveServiceManager and passing it
 * to the use case constructor. This is the same manager type also injected into
 * DelegatingSearchRemoteDataSourceImpl.
 */
package app.my.cimovie.domain.config.usecase;

import app.my.cimovie.data.config.service.ActiveServiceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetActiveServiceUseCase_Factory implements Factory<GetActiveServiceUseCase> {
  private final Provider<ActiveServiceManager> activeServiceManagerProvider;

  private GetActiveServiceUseCase_Factory(
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    this.activeServiceManagerProvider = activeServiceManagerProvider;
  }

  @Override
  public GetActiveServiceUseCase get() {
    // A new use case is built per call. Whether every use case sees the same manager depends on
    // how the manager is bound.
    return newInstance(activeServiceManagerProvider.get());
  }

  public static GetActiveServiceUseCase_Factory create(
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    return new GetActiveServiceUseCase_Factory(activeServiceManagerProvider);
  }

  public static GetActiveServiceUseCase newInstance(ActiveServiceManager activeServiceManager) {
    return new GetActiveServiceUseCase(activeServiceManager);
  }
}
