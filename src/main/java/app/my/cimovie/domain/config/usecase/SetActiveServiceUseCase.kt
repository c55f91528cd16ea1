/*
 * Translates a domain service choice into the data-layer enum and passes it to
 * ActiveServiceManager; the reverse mappings live in GetActiveServiceUseCase and
 * ObserveActiveServiceUseCase.
 */
package app.my.cimovie.domain.config.usecase

import app.my.cimovie.data.config.service.ActiveServiceManager
import app.my.cimovie.domain.config.model.AppService
import javax.inject.Inject
import app.my.cimovie.data.config.model.AppService as DataAppService

/**
 * Set Active Service
 */
class SetActiveServiceUseCase @Inject constructor(
    private val activeServiceManager: ActiveServiceManager
) {
    operator fun invoke(service: AppService) {
        // A new domain service fails to compile until mapped here and in both reverse mappings.
        activeServiceManager.setActiveService(
            when (service) {
                AppService.DELFAN -> DataAppService.DELFAN
                AppService.CCLOUD -> DataAppService.CCLOUD
                AppService.FILM2MEDIA -> DataAppService.FILM2MEDIA
            }
        )
    }
}
