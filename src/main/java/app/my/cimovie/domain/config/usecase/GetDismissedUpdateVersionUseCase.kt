/*
 * Returns the dismissed update version from the config repository, or null when it reports none.
 */
package app.my.cimovie.domain.config.usecase

import app.my.cimovie.data.config.repository.ConfigRepository
import javax.inject.Inject

class GetDismissedUpdateVersionUseCase @Inject constructor(
    private val configRepository: ConfigRepository
) {
    suspend operator fun invoke(): String? = configRepository.getDismissedUpdateVersion()
}
