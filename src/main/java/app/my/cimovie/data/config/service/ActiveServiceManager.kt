/*
 * Contract for reading, observing and changing which AppService the app currently uses.
 */
package app.my.cimovie.data.config.service

import app.my.cimovie.data.config.model.AppService
import kotlinx.coroutines.flow.StateFlow

interface ActiveServiceManager {
fun setActiveService(service: AppService)
val activeService: AppService
val activeServiceFlow: StateFlow<AppService>
}
