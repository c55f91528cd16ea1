/*
 * Builds CategoryRepositoryImpl around a CategoryRemoteDataSource obtained from a single provider.
 * The provider is typed to the interface, so the binding chosen for CategoryRemoteDataSource, not
 * this factory, decides which implementation the repository receives.
 */
package app.my.cimovie.data.category.repository;

import app.my.cimovie.data.category.datasource.CategoryRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CategoryRepositoryImpl_Factory implements Factory<CategoryRepositoryImpl> {
  private final Provider<CategoryRemoteDataSource> remoteDataSourceProvider;

  private CategoryRepositoryImpl_Factory(
      Provider<CategoryRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public CategoryRepositoryImpl get() {
    // Each get() constructs a new repository around the provider's current value.
    return newInstance(remoteDataSourceProvider.get());
  }

  public static CategoryRepositoryImpl_Factory create(
      Provider<CategoryRemoteDataSource> remoteDataSourceProvider) {
    return new CategoryRepositoryImpl_Factory(remoteDataSourceProvider);
  }

  public static CategoryRepositoryImpl newInstance(CategoryRemoteDataSource remoteDataSource) {
    return new CategoryRepositoryImpl(remoteDataSource);
  }
}
