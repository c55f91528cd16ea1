/*
 * Builds MediaRepositoryImpl objects for Dagger from one MediaRemoteDataSource, which is resolved
 * from its provider on every get() and passed to newInstance().
 */
package app.my.cimovie.data.media.repository;

import app.my.cimovie.data.media.datasource.MediaRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaRepositoryImpl_Factory implements Factory<MediaRepositoryImpl> {
  /**
   * Typed to the interface, so the repository receives whatever implementation the graph binds to
   * MediaRemoteDataSource.
   */
  private final Provider<MediaRemoteDataSource> remoteDataSourceProvider;

  private MediaRepositoryImpl_Factory(Provider<MediaRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public MediaRepositoryImpl get() {
    return newInstance(remoteDataSourceProvider.get());
  }

  public static MediaRepositoryImpl_Factory create(
      Provider<MediaRemoteDataSource> remoteDataSourceProvider) {
    return new MediaRepositoryImpl_Factory(remoteDataSourceProvider);
  }

  public static MediaRepositoryImpl newInstance(MediaRemoteDataSource remoteDataSource) {
    return new MediaRepositoryImpl(remoteDataSource);
  }
}
