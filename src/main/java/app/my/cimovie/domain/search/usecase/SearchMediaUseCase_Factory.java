/*
 * Dagger factory for SearchMediaUseCase, with the same flow as the other search factories. The
 * provider passed to create is stored, and each get resolves a SearchRepository from it and builds
 * a fresh use case through newInstance.
 */
package app.my.cimovie.domain.search.usecase;

import app.my.cimovie.data.search.repository.SearchRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchMediaUseCase_Factory implements Factory<SearchMediaUseCase> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  private SearchMediaUseCase_Factory(Provider<SearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public SearchMediaUseCase get() {
    return newInstance(searchRepositoryProvider.get());
  }

  public static SearchMediaUseCase_Factory create(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new SearchMediaUseCase_Factory(searchRepositoryProvider);
  }

  /**
   * Static, so a caller that holds a repository can build the use case without any provider.
   */
  public static SearchMediaUseCase newInstance(SearchRepository searchRepository) {
    return new SearchMediaUseCase(searchRepository);
  }
}
