/*
 * Assembles DelegatingCategoryRemoteDataSourceImpl from three category data source implementations
 * and an ActiveServiceManager. get() resolves all four providers on every call, so each concrete
 * source is obtained before the delegating object is built. Whether those are shared instances
 * depends on how the providers passed to create() are scoped. newInstance hands the four values to
 * the constructor in a fixed order.
 */
package app.my.cimovie.data.category.datasource;

import app.my.cimovie.data.config.service.ActiveServiceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DelegatingCategoryRemoteDataSourceImpl_Factory implements Factory<DelegatingCategoryRemoteDataSourceImpl> {
  private final Provider<CategoryRemoteDataSourceImpl> film2MediaDataSourceProvider;

  private final Provider<DelfanCategoryRemoteDataSourceImpl> delfanDataSourceProvider;

  private final Provider<CCloudCategoryRemoteDataSourceImpl> ccloudDataSourceProvider;

  private final Provider<ActiveServiceManager> activeServiceManagerProvider;

  private DelegatingCategoryRemoteDataSourceImpl_Factory(
      Provider<CategoryRemoteDataSourceImpl> film2MediaDataSourceProvider,
      Provider<DelfanCategoryRemoteDataSourceImpl> delfanDataSourceProvider,
      Provider<CCloudCategoryRemoteDataSourceImpl> ccloudDataSourceProvider,
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    this.film2MediaDataSourceProvider = film2MediaDataSourceProvider;
    this.delfanDataSourceProvider = delfanDataSourceProvider;
    this.ccloudDataSourceProvider = ccloudDataSourceProvider;
    this.activeServiceManagerProvider = activeServiceManagerProvider;
  }

  @Override
  public DelegatingCategoryRemoteDataSourceImpl get() {
    // The arguments go in constructor order: the CategoryRemoteDataSourceImpl source, then the
    // Delfan source, then the CCloud source, then the manager. All four have distinct types, so
    // swapping two of them here would not compile.
    return newInstance(film2MediaDataSourceProvider.get(), delfanDataSourceProvider.get(), ccloudDataSourceProvider.get(), activeServiceManagerProvider.get());
  }

  public static DelegatingCategoryRemoteDataSourceImpl_Factory create(
      Provider<CategoryRemoteDataSourceImpl> film2MediaDataSourceProvider,
      Provider<DelfanCategoryRemoteDataSourceImpl> delfanDataSourceProvider,
      Provider<CCloudCategoryRemoteDataSourceImpl> ccloudDataSourceProvider,
      Provider<ActiveServiceManager> activeServiceManagerProvider) {
    return new DelegatingCategoryRemoteDataSourceImpl_Factory(film2MediaDataSourceProvider, delfanDataSourceProvider, ccloudDataSourceProvider, activeServiceManagerProvider);
  }

  public static DelegatingCategoryRemoteDataSourceImpl newInstance(
      CategoryRemoteDataSourceImpl film2MediaDataSource,
      DelfanCategoryRemoteDataSourceImpl delfanDataSource,
      CCloudCategoryRemoteDataSourceImpl ccloudDataSource,
      ActiveServiceManager activeServiceManager) {
    return new DelegatingCategoryRemoteDataSourceImpl(film2MediaDataSource, delfanDataSource, ccloudDataSource, activeServiceManager);
  }
}
