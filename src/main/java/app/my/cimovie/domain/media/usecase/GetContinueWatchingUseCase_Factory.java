/*
 * Supplies GetContinueWatchingUseCase objects through the dagger.internal.Factory interface.
 * create stores a GetLatestSeriesUseCase provider. Each get call resolves that provider and passes
 * the result to newInstance, which runs the constructor.
 */
package app.my.cimovie.domain.media.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetContinueWatchingUseCase_Factory implements Factory<GetContinueWatchingUseCase> {
  private final Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider;

  /**
   * The constructor is private, so create is the only way to build this factory; the provider is
   * stored without being resolved until get runs.
   */
  private GetContinueWatchingUseCase_Factory(Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider) {
    this.getLatestSeriesUseCaseProvider = getLatestSeriesUseCaseProvider;
  }

  @Override
  public GetContinueWatchingUseCase get() {
    // Nothing is cached, so every call builds a new use case; whether the inner
    // GetLatestSeriesUseCase is shared depends on how its provider is scoped.
    return newInstance(getLatestSeriesUseCaseProvider.get());
  }

  public static GetContinueWatchingUseCase_Factory create(
      Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider) {
    return new GetContinueWatchingUseCase_Factory(getLatestSeriesUseCaseProvider);
  }

  public static GetContinueWatchingUseCase newInstance(GetLatestSeriesUseCase getLatestSeriesUseCase) {
    return new GetContinueWatchingUseCase(getLatestSeriesUseCase);
  }
}
