/*
 * Streams the active service as domain values: each emission of ActiveServiceManager's flow is
 * mapped to the same-named domain enum, unlike GetActiveServiceUseCase, which reads the value
 * once.
 */
package app.my.cimovie.domain.config.usecase

import app.my.cimovie.data.config.service.ActiveServiceManager
import app.my.cimovie.domain.config.model.AppService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.my.cimovie.data.config.model.AppService as DataAppService

class ObserveActiveServiceUseCase @Inject constructor(
    private val activeServiceManager: ActiveServiceManager
) {
    operator fun invoke(): Flow<AppService> =
        activeServiceManager.activeServiceFlow.map { service ->
            when (service) {
                DataAppService.DELFAN -> AppService.DELFAN
                DataAppService.CCLOUD -> AppService.CCLOUD
                DataAppService.FILM2MEDIA -> AppService.FILM2MEDIA
            }
        }
}
