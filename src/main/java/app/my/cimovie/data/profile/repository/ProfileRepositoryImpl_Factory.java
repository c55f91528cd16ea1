/*
 * Supplies ProfileRepositoryImpl objects to Dagger. It takes a ProfileRemoteDataSource from an
 * injected provider and passes it to the repository constructor; create() wraps the provider, and
 * get() builds each repository.
 */
package app.my.cimovie.data.profile.repository;

import app.my.cimovie.data.profile.datasource.ProfileRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileRepositoryImpl_Factory implements Factory<ProfileRepositoryImpl> {
  private final Provider<ProfileRemoteDataSource> remoteDataSourceProvider;

  private ProfileRepositoryImpl_Factory(
      Provider<ProfileRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public ProfileRepositoryImpl get() {
    // The provider is asked again on every call, and a new repository is returned each time.
    return newInstance(remoteDataSourceProvider.get());
  }

  public static ProfileRepositoryImpl_Factory create(
      Provider<ProfileRemoteDataSource> remoteDataSourceProvider) {
    return new ProfileRepositoryImpl_Factory(remoteDataSourceProvider);
  }

  public static ProfileRepositoryImpl newInstance(ProfileRemoteDataSource remoteDataSource) {
    return new ProfileRepositoryImpl(remoteDataSource);
  }
}
