/*
 * Hands a version string to the config repository's dismissal call; callers must be in a
 * coroutine.
 */
package app.my.cimovie.domain.config.usecase

import app.my.cimovie.data.config.repository.ConfigRepository
import javax.inject.Inject

class DismissUpdateUseCase @Inject constructor(
    private val configRepository: ConfigRepository
) {
    suspend operator fun invoke(version: String) {
        configRepository.dismissUpdateVersion(version)
    }
}
