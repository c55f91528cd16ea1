/*
 * Builds MainViewModel objects for Dagger from five use cases: featured media, latest movies,
 * latest series, categories and update dismissal. create stores one provider per use case. get
 * resolves all five and passes them to newInstance, which forwards them to the view model
 * constructor. The parameter order is the same in the constructor, create and newInstance, so
 * adding or reordering a dependency means changing all three together.
 */
package app.my.cimovie.features.main;

import app.my.cimovie.domain.category.usecase.GetCategoriesUseCase;
import app.my.cimovie.domain.config.usecase.DismissUpdateUseCase;
import app.my.cimovie.domain.media.usecase.GetFeaturedMediaUseCase;
import app.my.cimovie.domain.media.usecase.GetLatestMoviesUseCase;
import app.my.cimovie.domain.media.usecase.GetLatestSeriesUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * There is one provider per constructor dependency, and none is resolved until get runs, so
   * building the factory itself resolves nothing.
   */
  private final Provider<GetFeaturedMediaUseCase> getFeaturedMediaUseCaseProvider;

  private final Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider;

  private final Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider;

  private final Provider<GetCategoriesUseCase> getCategoriesUseCaseProvider;

  private final Provider<DismissUpdateUseCase> dismissUpdateUseCaseProvider;

  private MainViewModel_Factory(
      Provider<GetFeaturedMediaUseCase> getFeaturedMediaUseCaseProvider,
      Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider,
      Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider,
      Provider<GetCategoriesUseCase> getCategoriesUseCaseProvider,
      Provider<DismissUpdateUseCase> dismissUpdateUseCaseProvider) {
    this.getFeaturedMediaUseCaseProvider = getFeaturedMediaUseCaseProvider;
    this.getLatestMoviesUseCaseProvider = getLatestMoviesUseCaseProvider;
    this.getLatestSeriesUseCaseProvider = getLatestSeriesUseCaseProvider;
    this.getCategoriesUseCaseProvider = getCategoriesUseCaseProvider;
    this.dismissUpdateUseCaseProvider = dismissUpdateUseCaseProvider;
  }

  @Override
  public MainViewModel get() {
    // The providers are queried in constructor order on each call. Every call therefore yields a
    // new MainViewModel with freshly resolved use cases, unless a provider caches its own result.
    return newInstance(getFeaturedMediaUseCaseProvider.get(), getLatestMoviesUseCaseProvider.get(), getLatestSeriesUseCaseProvider.get(), getCategoriesUseCaseProvider.get(), dismissUpdateUseCaseProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<GetFeaturedMediaUseCase> getFeaturedMediaUseCaseProvider,
      Provider<GetLatestMoviesUseCase> getLatestMoviesUseCaseProvider,
      Provider<GetLatestSeriesUseCase> getLatestSeriesUseCaseProvider,
      Provider<GetCategoriesUseCase> getCategoriesUseCaseProvider,
      Provider<DismissUpdateUseCase> dismissUpdateUseCaseProvider) {
    return new MainViewModel_Factory(getFeaturedMediaUseCaseProvider, getLatestMoviesUseCaseProvider, getLatestSeriesUseCaseProvider, getCategoriesUseCaseProvider, dismissUpdateUseCaseProvider);
  }

  /**
   * Lets a caller that already holds the five use cases build the view model without providers.
   * The argument order must match the constructor.
   */
  public static MainViewModel newInstance(GetFeaturedMediaUseCase getFeaturedMediaUseCase,
      GetLatestMoviesUseCase getLatestMoviesUseCase,
      GetLatestSeriesUseCase getLatestSeriesUseCase, GetCategoriesUseCase getCategoriesUseCase,
      DismissUpdateUseCase dismissUpdateUseCase) {
    return new MainViewModel(getFeaturedMediaUseCase, getLatestMoviesUseCase, getLatestSeriesUseCase, getCategoriesUseCase, dismissUpdateUseCase);
  }
}
