/*
 * Sealed set of states: loading, a forced update, pinging or choosing among server options, and
 * ready with a selected service.
 */
package app.my.cimovie.features.splash

import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.config.model.UpdateConfig

sealed interface SplashViewState {

    data object Loading : SplashViewState

    /**
     * Unlike the later states, this one carries no server options or selected service.
     */
    data class ForceUpdate(
        val update: UpdateConfig,
    ) : SplashViewState

    data class BestServerPinging(
        val optionalUpdate: UpdateConfig? = null,
        val serverOptions: List<ServerOptionItem> = emptyList(),
    ) : SplashViewState

    data class SelectService(
        val optionalUpdate: UpdateConfig? = null,
        val serverOptions: List<ServerOptionItem> = emptyList(),
    ) : SplashViewState

    /**
     * Without an explicit selectedService, this state defaults to AppService.FILM2MEDIA.
     */
    data class Ready(
        val optionalUpdate: UpdateConfig? = null,
        val selectedService: AppService = AppService.FILM2MEDIA,
    ) : SplashViewState
}
