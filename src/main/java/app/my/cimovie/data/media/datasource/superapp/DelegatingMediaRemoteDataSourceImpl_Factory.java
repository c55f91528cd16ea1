/*
 * Builds DelegatingMediaRemoteDataSourceImpl objects for Dagger from three concrete media data
 * sources and an ActiveServiceManager. The factory holds one provider for each dependency. get()
 * resolves all four eagerly and in a fixed order, then hands them to newInstance(), which calls
 * the constructor directly. Every get() therefore asks for each source, even before the delegating
 * object does anything with them.
 */
package app.my.cimovie.data.media.datasource.superapp;

import app.my.cimovie.data.config.service.ActiveServiceManager;
import app.my.cimovie.data.media.datasource.ccloud.CCloudRemoteDataSourceImpl;
import app.my.cimovie.data.media.datasource.delphan.DelfanRemoteDataSourceImpl;
import app.my.cimovie.data.media.datasource.film2media.Film2MediaRemoteDataSourceImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DelegatingMediaRemoteDataSourceImpl_Factory implements Factory<DelegatingMediaRemoteDataSourceImpl> {
  /**
   * This provider is typed to the concrete Impl class, not to an interface, so the graph must
   * supply each source under its Impl type.
   */
  private final Provider<Film2MediaRemoteDataSourceImpl> film2MediaDataSourceProvider;

  private final Provider<DelfanRemoteDataSourceImpl> delfanDataSourceProvider;

  private final Provider<CCloudRemoteDataSourceImpl> ccloudDataSourceProvider;

  /**
   * Unlike the three sources, the manager is requested through its interface, so any
   * implementation bound to ActiveServiceManager is supplied.
   */
  private final Provider<ActiveServiceManager> activeServiceManagerProvider;

  private DelegatingMediaRemoteDataSourceImpl_Factory(
      Provider<Film2MediaRemoteDataSourceImpl> film2MediaDataSourceProvider,
      Provider<DelfanRemoteDataSourceImpl> delfanDataSourceProvider,
      Provider<CCloudRemoteDataSourceImpl> ccloudDataSourceProvider,
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    this.film2MediaDataSourceProvider = film2MediaDataSourceProvider;
    this.delfanDataSourceProvider = delfanDataSourceProvider;
    this.ccloudDataSourceProvider = ccloudDataSourceProvider;
    this.activeServiceManagerProvider = activeServiceManagerProvider;
  }

  @Override
  public DelegatingMediaRemoteDataSourceImpl get() {
    // The resolution order (Film2Media, Delfan, CCloud, then the manager) follows the constructor.
    // Java evaluates the arguments left to right, so if one provider throws, the later ones are
    // never called.
    return newInstance(film2MediaDataSourceProvider.get(), delfanDataSourceProvider.get(), ccloudDataSourceProvider.get(), activeServiceManagerProvider.get());
  }

  public static DelegatingMediaRemoteDataSourceImpl_Factory create(
      Provider<Film2MediaRemoteDataSourceImpl> film2MediaDataSourceProvider,
      Provider<DelfanRemoteDataSourceImpl> delfanDataSourceProvider,
      Provider<CCloudRemoteDataSourceImpl> ccloudDataSourceProvider,
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    return new DelegatingMediaRemoteDataSourceImpl_Factory(film2MediaDataSourceProvider, delfanDataSourceProvider, ccloudDataSourceProvider, activeServiceManagerProvider);
  }

  public static DelegatingMediaRemoteDataSourceImpl newInstance(
      Film2MediaRemoteDataSourceImpl film2MediaDataSource,
      DelfanRemoteDataSourceImpl delfanDataSource, CCloudRemoteDataSourceImpl ccloudDataSource,
      ActiveServiceManager activeServiceManager) {
    return new DelegatingMediaRemoteDataSourceImpl(film2MediaDataSource, delfanDataSource, ccloudDataSource, activeServiceManager);
  }
}
