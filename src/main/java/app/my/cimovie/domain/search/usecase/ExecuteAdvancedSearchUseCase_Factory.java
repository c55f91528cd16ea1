/*
 * Builds ExecuteAdvancedSearchUseCase objects for Dagger by taking a SearchRepository from a
 * provider and passing it to the use case constructor. create stores the provider once, and each
 * later get call asks that provider again. Whether the repository instance is shared therefore
 * depends on how that provider is scoped.
 */
package app.my.cimovie.domain.search.usecase;

import app.my.cimovie.data.search.repository.SearchRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExecuteAdvancedSearchUseCase_Factory implements Factory<ExecuteAdvancedSearchUseCase> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  private ExecuteAdvancedSearchUseCase_Factory(Provider<SearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public ExecuteAdvancedSearchUseCase get() {
    return newInstance(searchRepositoryProvider.get());
  }

  public static ExecuteAdvancedSearchUseCase_Factory create(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new ExecuteAdvancedSearchUseCase_Factory(searchRepositoryProvider);
  }

  /**
   * Builds the use case directly from a repository the caller already holds, with no provider
   * involved.
   */
  public static ExecuteAdvancedSearchUseCase newInstance(SearchRepository searchRepository) {
    return new ExecuteAdvancedSearchUseCase(searchRepository);
  }
}
