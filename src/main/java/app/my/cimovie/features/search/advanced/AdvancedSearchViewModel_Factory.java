/*
 * Builds AdvancedSearchViewModel objects for Dagger from three use-case providers: search
 * execution, a one-off read of the active service, and observation of the active service. create
 * wraps the providers, and get resolves each one and passes the results to newInstance, which
 * calls the constructor. The factory keeps only the providers, and each get call returns a freshly
 * constructed view model.
 */
package app.my.cimovie.features.search.advanced;

import app.my.cimovie.domain.config.usecase.GetActiveServiceUseCase;
import app.my.cimovie.domain.config.usecase.ObserveActiveServiceUseCase;
import app.my.cimovie.domain.search.usecase.ExecuteAdvancedSearchUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdvancedSearchViewModel_Factory implements Factory<AdvancedSearchViewModel> {
  /**
   * Nothing is fetched from these providers until get is called.
   */
  private final Provider<ExecuteAdvancedSearchUseCase> executeAdvancedSearchUseCaseProvider;

  private final Provider<GetActiveServiceUseCase> getActiveServiceUseCaseProvider;

  private final Provider<ObserveActiveServiceUseCase> observeActiveServiceUseCaseProvider;

  /**
   * Private, so instances come only from create.
   */
  private AdvancedSearchViewModel_Factory(
      Provider<ExecuteAdvancedSearchUseCase> executeAdvancedSearchUseCaseProvider,
      Provider<GetActiveServiceUseCase> getActiveServiceUseCaseProvider,
      Provider<ObserveActiveServiceUseCase> observeActiveServiceUseCaseProvider) {
    this.executeAdvancedSearchUseCaseProvider = executeAdvancedSearchUseCaseProvider;
    this.getActiveServiceUseCaseProvider = getActiveServiceUseCaseProvider;
    this.observeActiveServiceUseCaseProvider = observeActiveServiceUseCaseProvider;
  }

  @Override
  public AdvancedSearchViewModel get() {
    // Arguments are evaluated left to right, so the search use case is requested first, then the
    // get-active-service use case, then the observe-active-service use case.
    return newInstance(executeAdvancedSearchUseCaseProvider.get(), getActiveServiceUseCaseProvider.get(), observeActiveServiceUseCaseProvider.get());
  }

  public static AdvancedSearchViewModel_Factory create(
      Provider<ExecuteAdvancedSearchUseCase> executeAdvancedSearchUseCaseProvider,
      Provider<GetActiveServiceUseCase> getActiveServiceUseCaseProvider,
      Provider<ObserveActiveServiceUseCase> observeActiveServiceUseCaseProvider) {
    return new AdvancedSearchViewModel_Factory(executeAdvancedSearchUseCaseProvider, getActiveServiceUseCaseProvider, observeActiveServiceUseCaseProvider);
  }

  /**
   * Usable without providers when the three use cases are already at hand; the argument order must
   * match the constructor.
   */
  public static AdvancedSearchViewModel newInstance(
      ExecuteAdvancedSearchUseCase executeAdvancedSearchUseCase,
      GetActiveServiceUseCase getActiveServiceUseCase,
      ObserveActiveServiceUseCase observeActiveServiceUseCase) {
    return new AdvancedSearchViewModel(executeAdvancedSearchUseCase, getActiveServiceUseCase, observeActiveServiceUseCase);
  }
}
