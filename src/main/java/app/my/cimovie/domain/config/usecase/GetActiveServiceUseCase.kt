/*
 * Reads the service held by ActiveServiceManager once per call and maps it to the same-named
 * domain enum.
 */
package app.my.cimovie.domain.config.usecase

import app.my.cimovie.data.config.service.ActiveServiceManager
import app.my.cimovie.domain.config.model.AppService
import javax.inject.Inject
import app.my.cimovie.data.config.model.AppService as DataAppService

/**
 * Get Active Service (synchronous)
 */
class GetActiveServiceUseCase @Inject constructor(
    private val activeServiceManager: ActiveServiceManager
) {
    /**
     * The when has no else, so a new data-layer service stops compilation until it is mapped here.
     */
    operator fun invoke(): AppService = when (activeServiceManager.activeService) {
        DataAppService.DELFAN -> AppService.DELFAN
        DataAppService.CCLOUD -> AppService.CCLOUD
        DataAppService.FILM2MEDIA -> AppService.FILM2MEDIA
    }
}
