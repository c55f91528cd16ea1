/*
 * Routes category requests to one of three concrete sources, chosen by the service currently
 * marked active, so callers depend on a single CategoryRemoteDataSource whatever the backend.
 */
package app.my.cimovie.data.category.datasource

import app.my.cimovie.data.category.model.CategoryDto
import app.my.cimovie.data.config.model.AppService
import app.my.cimovie.data.config.service.ActiveServiceManager
import java.security.NoSuchAlgorithmException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DelegatingCategoryRemoteDataSourceImpl @Inject constructor(
    private val film2MediaDataSource: CategoryRemoteDataSourceImpl,
    private val delfanDataSource: app.my.cimovie.data.category.datasource.DelfanCategoryRemoteDataSourceImpl,
    private val ccloudDataSource: app.my.cimovie.data.category.datasource.CCloudCategoryRemoteDataSourceImpl,
    private val activeServiceManager: ActiveServiceManager
) : CategoryRemoteDataSource {

    /**
     * Reads activeService on every call, so a service switch applies to the next request. The when
     * expression has no else branch, so every AppService value must map to a source.
     */
    private fun getActiveDataSource(): CategoryRemoteDataSource {
        return when (activeServiceManager.activeService) {
            AppService.FILM2MEDIA -> film2MediaDataSource
            AppService.DELFAN -> delfanDataSource
            AppService.CCLOUD -> ccloudDataSource
        }
    }

    /**
     * Passes perPage through untouched, and exceptions from the chosen source propagate unchanged.
     */
    @Throws(NoSuchAlgorithmException::class)
    override suspend fun getCategories(perPage: Int): List<CategoryDto> = getActiveDataSource().getCategories(perPage)
}
