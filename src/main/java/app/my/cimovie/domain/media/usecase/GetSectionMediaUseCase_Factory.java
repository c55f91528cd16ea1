/*
 * Assembles GetSectionMediaUseCase from four other use cases, each held behind its own Provider.
 * create only stores the providers. get resolves them in the order latest movies, latest series,
 * popular, person, and passes the results by position through newInstance to the constructor.
 */
package app.my.cimovie.domain.media.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetSectionMediaUseCase_Factory implements Factory<GetSectionMediaUseCase> {
  private final Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider;

  private final Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider;

  private final Provider<GetPopularMediaUseCase> getPopularMediaUseCaseProvider;

  private final Provider<GetPersonMediaUseCase> getPersonMediaUseCaseProvider;

  /**
   * None of the four dependencies is built here; each is resolved lazily when get runs.
   */
  private GetSectionMediaUseCase_Factory(Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider, Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider, Provider<GetPopularMediaUseCase> getPopularMediaUseCaseProvider, Provider<GetPersonMediaUseCase> getPersonMediaUseCaseProvider) {
    this.getLatestMoviesUseCaseProvider = getLatestMoviesUseCaseProvider;
    this.getLatestSeriesUseCaseProvider = getLatestSeriesUseCaseProvider;
    this.getPopularMediaUseCaseProvider = getPopularMediaUseCaseProvider;
    this.getPersonMediaUseCaseProvider = getPersonMediaUseCaseProvider;
  }

  @Override
  public GetSectionMediaUseCase get() {
    // All four providers are resolved on every call and a new GetSectionMediaUseCase is built;
    // nothing is cached, so any sharing of the inner use cases comes from each provider's scoping.
    return newInstance(getLatestMoviesUseCaseProvider.get(), getLatestSeriesUseCaseProvider.get(), getPopularMediaUseCaseProvider.get(), getPersonMediaUseCaseProvider.get());
  }

  public static GetSectionMediaUseCase_Factory create(
      Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider,
      Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider,
      Provider<GetPopularMediaUseCase> getPopularMediaUseCaseProvider,
      Provider<GetPersonMediaUseCase> getPersonMediaUseCaseProvider) {
    return new GetSectionMediaUseCase_Factory(getLatestMoviesUseCaseProvider, getLatestSeriesUseCaseProvider, getPopularMediaUseCaseProvider, getPersonMediaUseCaseProvider);
  }

  /**
   * Each argument goes to the constructor parameter at the same position, so the order here must
   * track the GetSectionMediaUseCase constructor's parameter order.
   */
  public static GetSectionMediaUseCase newInstance(GetLatestMoviesUseCase getLatestMoviesUseCase,
      GetLatestSeriesUseCase getLatestSeriesUseCase, GetPopularMediaUseCase getPopularMediaUseCase,
      GetPersonMediaUseCase getPersonMediaUseCase) {
    return new GetSectionMediaUseCase(getLatestMoviesUseCase, getLatestSeriesUseCase, getPopularMediaUseCase, getPersonMediaUseCase);
  }
}
