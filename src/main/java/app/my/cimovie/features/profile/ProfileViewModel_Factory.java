/*
 * Builds ProfileViewModel objects for Dagger from four use-case providers. create wraps the
 * providers in a factory, and get asks each provider for a value and hands the four results to
 * newInstance. newInstance calls the constructor directly, so it also works with use cases that
 * are already built. The factory holds nothing but the providers, and each get call constructs a
 * new view model.
 */
package app.my.cimovie.features.profile;

import app.my.cimovie.domain.media.usecase.GetContinueWatchingUseCase;
import app.my.cimovie.domain.media.usecase.GetWatchlistUseCase;
import app.my.cimovie.domain.profile.usecase.GetProfileUseCase;
import app.my.cimovie.domain.profile.usecase.LoginUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * No provider is read until get runs, so creating the factory obtains no use case.
   */
  private final Provider<GetProfileUseCase> getProfileUseCaseProvider;

  private final Provider<LoginUseCase> loginUseCaseProvider;

  private final Provider<GetWatchlistUseCase> getWatchlistUseCaseProvider;

  private final Provider<GetContinueWatchingUseCase> getContinueWatchingUseCaseProvider;

  /**
   * Private, so instances come only from create.
   */
  private ProfileViewModel_Factory(Provider<GetProfileUseCase> getProfileUseCaseProvider,
      Provider<LoginUseCase> loginUseCaseProvider,
      Provider<GetWatchlistUseCase> getWatchlistUseCaseProvider,
      Provider<GetContinueWatchingUseCase> getContinueWatchingUseCaseProvider) {
    this.getProfileUseCaseProvider = getProfileUseCaseProvider;
    this.loginUseCaseProvider = loginUseCaseProvider;
    this.getWatchlistUseCaseProvider = getWatchlistUseCaseProvider;
    this.getContinueWatchingUseCaseProvider = getContinueWatchingUseCaseProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in the constructor's
    // parameter order: profile, login, watchlist, then continue watching.
    return newInstance(getProfileUseCaseProvider.get(), loginUseCaseProvider.get(), getWatchlistUseCaseProvider.get(), getContinueWatchingUseCaseProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<GetProfileUseCase> getProfileUseCaseProvider,
      Provider<LoginUseCase> loginUseCaseProvider,
      Provider<GetWatchlistUseCase> getWatchlistUseCaseProvider,
      Provider<GetContinueWatchingUseCase> getContinueWatchingUseCaseProvider) {
    return new ProfileViewModel_Factory(getProfileUseCaseProvider, loginUseCaseProvider, getWatchlistUseCaseProvider, getContinueWatchingUseCaseProvider);
  }

  /**
   * Takes already-resolved use cases, bypassing the providers, and passes them to the constructor
   * in the same order as get.
   */
  public static ProfileViewModel newInstance(GetProfileUseCase getProfileUseCase,
      LoginUseCase loginUseCase, GetWatchlistUseCase getWatchlistUseCase,
      GetContinueWatchingUseCase getContinueWatchingUseCase) {
    return new ProfileViewModel(getProfileUseCase, loginUseCase, getWatchlistUseCase, getContinueWatchingUseCase);
  }
}
