/*
 * Supplies GlobalSearchUseCase instances to Dagger. get fetches a SearchRepository from the stored
 * provider and hands it to newInstance, which calls the constructor. Nothing is cached here, so
 * every get call yields a new use case.
 */
package app.my.cimovie.domain.search.usecase;

import app.my.cimovie.data.search.repository.SearchRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GlobalSearchUseCase_Factory implements Factory<GlobalSearchUseCase> {
  /**
   * Kept for the life of the factory and queried on each get call.
   */
  private final Provider<SearchRepository> searchRepositoryProvider;

  private GlobalSearchUseCase_Factory(Provider<SearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public GlobalSearchUseCase get() {
    return newInstance(searchRepositoryProvider.get());
  }

  public static GlobalSearchUseCase_Factory create(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new GlobalSearchUseCase_Factory(searchRepositoryProvider);
  }

  public static GlobalSearchUseCase newInstance(SearchRepository searchRepository) {
    return new GlobalSearchUseCase(searchRepository);
  }
}
