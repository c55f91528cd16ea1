/*
 * Reads the active network config synchronously from the config repository and maps it to the
 * domain model.
 */
package app.my.cimovie.domain.config.usecase

import app.my.cimovie.data.config.model.NetworkConfigDto
import app.my.cimovie.data.config.repository.ConfigRepository
import app.my.cimovie.domain.config.model.NetworkConfig
import javax.inject.Inject

/**
 * Get Active Network Config
 */
class GetActiveNetworkConfigUseCase @Inject constructor(
    private val configRepository: ConfigRepository
) {
    operator fun invoke(): NetworkConfig = configRepository.getActiveNetworkConfig().toDomain()

    /**
     * Copies only the site and poster CDN fields, so other NetworkConfig parameters keep their
     * defaults; SyncAppConfigUseCase also fills subtitle, type, order and icon.
     */
    private fun NetworkConfigDto.toDomain() = NetworkConfig(
        title = title,
        siteDomain = siteDomain,
        siteUrl = siteUrl,
        wpJsonUrl = wpJsonUrl,
        posterCdnDomain = posterCdnDomain,
        posterCdnBaseUrl = posterCdnBaseUrl
    )
}
