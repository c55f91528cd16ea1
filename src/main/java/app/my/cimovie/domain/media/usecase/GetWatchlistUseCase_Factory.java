/*
 * Supplies GetWatchlistUseCase objects through dagger.internal.Factory. create stores a
 * GetLatestMoviesUseCase provider, and each get call resolves it and passes the result to
 * newInstance, which runs the constructor.
 */
package app.my.cimovie.domain.media.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetWatchlistUseCase_Factory implements Factory<GetWatchlistUseCase> {
  private final Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider;

  /**
   * Private, so create is the only entry point; the provider is not resolved until get.
   */
  private GetWatchlistUseCase_Factory(Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider) {
    this.getLatestMoviesUseCaseProvider = getLatestMoviesUseCaseProvider;
  }

  @Override
  public GetWatchlistUseCase get() {
    // Each call builds a new GetWatchlistUseCase; whether the GetLatestMoviesUseCase inside is
    // shared depends on its provider.
    return newInstance(getLatestMoviesUseCaseProvider.get());
  }

  public static GetWatchlistUseCase_Factory create(
      Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider) {
    return new GetWatchlistUseCase_Factory(getLatestMoviesUseCaseProvider);
  }

  public static GetWatchlistUseCase newInstance(GetLatestMoviesUseCase getLatestMoviesUseCase) {
    return new GetWatchlistUseCase(getLatestMoviesUseCase);
  }
}
