/*
 * Supplies SearchViewModel instances through Dagger. create wraps a provider of
 * SearchMediaUseCase. Each get pulls a use case from that provider and passes it to newInstance,
 * which calls the constructor directly. newInstance can also be called on its own when a use case
 * is already at hand.
 */
package app.my.cimovie.features.search;

import app.my.cimovie.domain.search.usecase.SearchMediaUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Creates a new SearchViewModel on every get() call and never caches an instance.
 */
public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<SearchMediaUseCase> searchMediaUseCaseProvider;

  private SearchViewModel_Factory(Provider<SearchMediaUseCase> searchMediaUseCaseProvider) {
    this.searchMediaUseCaseProvider = searchMediaUseCaseProvider;
  }

  @Override
  public SearchViewModel get() {
    // The provider is asked again on each call, so whether two view models share one use case
    // depends only on how that provider is bound.
    return newInstance(searchMediaUseCaseProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<SearchMediaUseCase> searchMediaUseCaseProvider) {
    return new SearchViewModel_Factory(searchMediaUseCaseProvider);
  }

  public static SearchViewModel newInstance(SearchMediaUseCase searchMediaUseCase) {
    return new SearchViewModel(searchMediaUseCase);
  }
}
