/*
 * Holds the current service in one shared MutableStateFlow, which setActiveService replaces, and
 * exposes it read-only both as a flow for observers and as a plain value for one-off reads.
 */
package app.my.cimovie.data.config.service

import app.my.cimovie.data.config.model.AppService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class ActiveServiceManagerImpl @Inject constructor() : ActiveServiceManager {
/**
 * Starts on FILM2MEDIA, so reads made before any setActiveService call return that service.
 */
private val _activeService = MutableStateFlow(AppService.FILM2MEDIA)
override val activeServiceFlow: StateFlow<AppService> = _activeService.asStateFlow()
override fun setActiveService(service: AppService) {
// Setting the same service again emits nothing to collectors, because StateFlow skips equal
// values.
_activeService.value = service
}
override val activeService: AppService
get() = _activeService.value
}
