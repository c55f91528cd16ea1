/*
 * Builds GlobalSearchViewModel objects for Dagger from one GlobalSearchUseCase provider. create
 * wraps the provider, and get resolves it and passes the use case to newInstance, which calls the
 * constructor.
 */
package app.my.cimovie.features.search.global;

import app.my.cimovie.domain.search.usecase.GlobalSearchUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GlobalSearchViewModel_Factory implements Factory<GlobalSearchViewModel> {
  private final Provider<GlobalSearchUseCase> globalSearchUseCaseProvider;

  private GlobalSearchViewModel_Factory(
      Provider<GlobalSearchUseCase> globalSearchUseCaseProvider) {
    this.globalSearchUseCaseProvider = globalSearchUseCaseProvider;
  }

  @Override
  public GlobalSearchViewModel get() {
    // The provider is read only here, once per get call, and each call constructs a new view
    // model.
    return newInstance(globalSearchUseCaseProvider.get());
  }

  public static GlobalSearchViewModel_Factory create(
      Provider<GlobalSearchUseCase> globalSearchUseCaseProvider) {
    return new GlobalSearchViewModel_Factory(globalSearchUseCaseProvider);
  }

  public static GlobalSearchViewModel newInstance(GlobalSearchUseCase globalSearchUseCase) {
    return new GlobalSearchViewModel(globalSearchUseCase);
  }
}
