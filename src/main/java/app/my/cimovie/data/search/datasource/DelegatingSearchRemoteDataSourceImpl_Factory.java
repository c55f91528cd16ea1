/*
 * Builds DelegatingSearchRemoteDataSourceImpl for Dagger. It wires in three concrete search data
 * sources and the ActiveServiceManager. get() resolves all four providers and passes them to
 * newInstance, which forwards them to the constructor in a fixed order.
 */
package app.my.cimovie.data.search.datasource;

import app.my.cimovie.data.config.service.ActiveServiceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DelegatingSearchRemoteDataSourceImpl_Factory implements Factory<DelegatingSearchRemoteDataSourceImpl> {
  /**
   * The film2Media name is attached to the plain SearchRemoteDataSourceImpl type here, not to a
   * class of that name.
   */
  private final Provider<SearchRemoteDataSourceImpl> film2MediaDataSourceProvider;

  private final Provider<DelfanSearchRemoteDataSourceImpl> delfanDataSourceProvider;

  private final Provider<CCloudSearchRemoteDataSourceImpl> ccloudDataSourceProvider;

  private final Provider<ActiveServiceManager> activeServiceManagerProvider;

  private DelegatingSearchRemoteDataSourceImpl_Factory(
      Provider<SearchRemoteDataSourceImpl> film2MediaDataSourceProvider,
      Provider<DelfanSearchRemoteDataSourceImpl> delfanDataSourceProvider,
      Provider<CCloudSearchRemoteDataSourceImpl> ccloudDataSourceProvider,
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    this.film2MediaDataSourceProvider = film2MediaDataSourceProvider;
    this.delfanDataSourceProvider = delfanDataSourceProvider;
    this.ccloudDataSourceProvider = ccloudDataSourceProvider;
    this.activeServiceManagerProvider = activeServiceManagerProvider;
  }

  @Override
  public DelegatingSearchRemoteDataSourceImpl get() {
    // All four providers are resolved on every call, so each delegating instance is handed
    // references to all three sources at once. Whether those are new objects or shared ones
    // depends on each provider's binding.
    return newInstance(film2MediaDataSourceProvider.get(), delfanDataSourceProvider.get(), ccloudDataSourceProvider.get(), activeServiceManagerProvider.get());
  }

  public static DelegatingSearchRemoteDataSourceImpl_Factory create(
      Provider<SearchRemoteDataSourceImpl> film2MediaDataSourceProvider,
      Provider<DelfanSearchRemoteDataSourceImpl> delfanDataSourceProvider,
      Provider<CCloudSearchRemoteDataSourceImpl> ccloudDataSourceProvider,
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    return new DelegatingSearchRemoteDataSourceImpl_Factory(film2MediaDataSourceProvider, delfanDataSourceProvider, ccloudDataSourceProvider, activeServiceManagerProvider);
  }

  /**
   * The arguments must stay in constructor order: the film2Media source, the Delfan source, the
   * CCloud source, then the manager.
   */
  public static DelegatingSearchRemoteDataSourceImpl newInstance(
      SearchRemoteDataSourceImpl film2MediaDataSource,
      DelfanSearchRemoteDataSourceImpl delfanDataSource,
      CCloudSearchRemoteDataSourceImpl ccloudDataSource,
      ActiveServiceManager activeServiceManager) {
    return new DelegatingSearchRemoteDataSourceImpl(film2MediaDataSource, delfanDataSource, ccloudDataSource, activeServiceManager);
  }
}
