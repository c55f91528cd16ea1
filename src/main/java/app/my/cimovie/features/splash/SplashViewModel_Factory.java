/*
 * Builds SplashViewModel instances for Dagger by holding one Provider per constructor argument and
 * resolving them only when an instance is requested. A factory is obtained through create(); each
 * get() call then asks all five providers for a value, in constructor order, and hands the results
 * to newInstance. The only state is the final provider references, so the factory holds no built
 * objects. Code that already has resolved dependencies can call newInstance directly and skip the
 * providers.
 */
package app.my.cimovie.features.splash;

import android.content.Context;

import app.my.cimovie.domain.config.usecase.CheckAppUpdateUseCase;
import app.my.cimovie.domain.config.usecase.GetDismissedUpdateVersionUseCase;
import app.my.cimovie.domain.config.usecase.SetActiveServiceUseCase;
import app.my.cimovie.domain.config.usecase.SyncAppConfigUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<SyncAppConfigUseCase> syncAppConfigUseCaseProvider;

  private final Provider<CheckAppUpdateUseCase> checkAppUpdateUseCaseProvider;

  private final Provider<GetDismissedUpdateVersionUseCase> getDismissedUpdateVersionUseCaseProvider;

  private final Provider<SetActiveServiceUseCase> setActiveServiceUseCaseProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only from create(); the providers are stored as given, with no null
   * checks here.
   */
  private SplashViewModel_Factory(Provider<SyncAppConfigUseCase> syncAppConfigUseCaseProvider,
      Provider<CheckAppUpdateUseCase> checkAppUpdateUseCaseProvider,
      Provider<GetDismissedUpdateVersionUseCase> getDismissedUpdateVersionUseCaseProvider,
      Provider<SetActiveServiceUseCase> setActiveServiceUseCaseProvider,
      Provider<Context> contextProvider) {
    this.syncAppConfigUseCaseProvider = syncAppConfigUseCaseProvider;
    this.checkAppUpdateUseCaseProvider = checkAppUpdateUseCaseProvider;
    this.getDismissedUpdateVersionUseCaseProvider = getDismissedUpdateVersionUseCaseProvider;
    this.setActiveServiceUseCaseProvider = setActiveServiceUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SplashViewModel get() {
    // Nothing is cached, so each call asks every provider again; whether the use cases and Context
    // are shared between view models depends on how those providers are scoped.
    return newInstance(syncAppConfigUseCaseProvider.get(), checkAppUpdateUseCaseProvider.get(), getDismissedUpdateVersionUseCaseProvider.get(), setActiveServiceUseCaseProvider.get(), contextProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<SyncAppConfigUseCase> syncAppConfigUseCaseProvider,
      Provider<CheckAppUpdateUseCase> checkAppUpdateUseCaseProvider,
      Provider<GetDismissedUpdateVersionUseCase> getDismissedUpdateVersionUseCaseProvider,
      Provider<SetActiveServiceUseCase> setActiveServiceUseCaseProvider,
      Provider<Context> contextProvider) {
    return new SplashViewModel_Factory(syncAppConfigUseCaseProvider, checkAppUpdateUseCaseProvider, getDismissedUpdateVersionUseCaseProvider, setActiveServiceUseCaseProvider, contextProvider);
  }

  /**
   * Takes already-resolved dependencies and passes them through unchanged in the same order, so
   * changing the SplashViewModel constructor means changing this signature, get() and create()
   * together.
   */
  public static SplashViewModel newInstance(SyncAppConfigUseCase syncAppConfigUseCase,
      CheckAppUpdateUseCase checkAppUpdateUseCase,
      GetDismissedUpdateVersionUseCase getDismissedUpdateVersionUseCase,
      SetActiveServiceUseCase setActiveServiceUseCase, Context context) {
    return new SplashViewModel(syncAppConfigUseCase, checkAppUpdateUseCase, getDismissedUpdateVersionUseCase, setActiveServiceUseCase, context);
  }
}
