/*
 * Supplies SearchRepositoryImpl objects to Dagger. The repository depends on the
 * SearchRemoteDataSource interface rather than a concrete class, so get() passes in whatever
 * implementation the graph binds to that interface.
 */
package app.my.cimovie.data.search.repository;

import app.my.cimovie.data.search.datasource.SearchRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchRepositoryImpl_Factory implements Factory<SearchRepositoryImpl> {
  private final Provider<SearchRemoteDataSource> remoteDataSourceProvider;

  private SearchRepositoryImpl_Factory(
      Provider<SearchRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public SearchRepositoryImpl get() {
    // Returns a new repository on each call, built from the currently provided data source.
    return newInstance(remoteDataSourceProvider.get());
  }

  public static SearchRepositoryImpl_Factory create(
      Provider<SearchRemoteDataSource> remoteDataSourceProvider) {
    return new SearchRepositoryImpl_Factory(remoteDataSourceProvider);
  }

  public static SearchRepositoryImpl newInstance(SearchRemoteDataSource remoteDataSource) {
    return new SearchRepositoryImpl(remoteDataSource);
  }
}
