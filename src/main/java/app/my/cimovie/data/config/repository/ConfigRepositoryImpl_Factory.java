/*
 * Builds ConfigRepositoryImpl objects for Dagger from a remote and a local config data source,
 * each taken from its own Provider. create() stores both providers once, and get() resolves them
 * at call time and passes the results to newInstance(). newInstance() calls the constructor and
 * can also be used without the graph.
 */
package app.my.cimovie.data.config.repository;

import app.my.cimovie.data.config.datasource.ConfigLocalDataSource;
import app.my.cimovie.data.config.datasource.ConfigRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ConfigRepositoryImpl_Factory implements Factory<ConfigRepositoryImpl> {
  /**
   * Both providers stay unresolved until get() runs, so each call asks them again.
   */
  private final Provider<ConfigRemoteDataSource> remoteDataSourceProvider;

  private final Provider<ConfigLocalDataSource> localDataSourceProvider;

  private ConfigRepositoryImpl_Factory(
      Provider<ConfigRemoteDataSource> remoteDataSourceProvider,
      Provider<ConfigLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public ConfigRepositoryImpl get() {
    // Remote is resolved before local, in the same order as the repository constructor's
    // parameters.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static ConfigRepositoryImpl_Factory create(
      Provider<ConfigRemoteDataSource> remoteDataSourceProvider,
      Provider<ConfigLocalDataSource> localDataSourceProvider) {
    return new ConfigRepositoryImpl_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static ConfigRepositoryImpl newInstance(ConfigRemoteDataSource remoteDataSource,
      ConfigLocalDataSource localDataSource) {
    return new ConfigRepositoryImpl(remoteDataSource, localDataSource);
  }
}
