/*
 * Runs a repository config sync and converts the returned DTO tree into domain models. A failed
 * sync passes through unchanged, since Result.map transforms only success values, so the
 * converters run only on success. Each section (network, Delfan, CCloud, update, maintenance) has
 * its own private extension, picked by the receiver's DTO type, and fields are copied by name.
 */
package app.my.cimovie.domain.config.usecase

import app.my.cimovie.data.config.repository.ConfigRepository
import app.my.cimovie.domain.config.model.AppConfig
import app.my.cimovie.domain.config.model.CCloudConfig
import app.my.cimovie.domain.config.model.DelfanConfig
import app.my.cimovie.domain.config.model.MaintenanceConfig
import app.my.cimovie.domain.config.model.NetworkConfig
import app.my.cimovie.domain.config.model.UpdateConfig
import app.my.cimovie.data.config.model.AppConfigDto
import app.my.cimovie.data.config.model.CCloudConfigDto
import app.my.cimovie.data.config.model.DelfanConfigDto
import app.my.cimovie.data.config.model.MaintenanceConfigDto
import app.my.cimovie.data.config.model.NetworkConfigDto
import app.my.cimovie.data.config.model.UpdateConfigDto
import javax.inject.Inject

/**
 * Sync App Config
 */
class SyncAppConfigUseCase @Inject constructor(
    private val configRepository: ConfigRepository
) {
    suspend operator fun invoke(): Result<AppConfig> {
        // If a converter throws, the exception escapes rather than becoming a failure, because
        // map, unlike mapCatching, does not catch.
        return configRepository.syncConfig().map { it.toDomain() }
    }

    private fun AppConfigDto.toDomain() = AppConfig(
        networkConfig = networkConfig.toDomain(),
        delfanConfig = delfanConfig.toDomain(),
        ccloudConfig = ccloudConfig.toDomain(),
        updateConfig = updateConfig.toDomain(),
        maintenanceConfig = maintenanceConfig.toDomain()
    )

    /**
     * Unlike GetActiveNetworkConfigUseCase, this also copies subtitle, type, order and icon.
     */
    private fun NetworkConfigDto.toDomain() = NetworkConfig(
        title = title,
        subtitle = subtitle,
        type = type,
        order = order,
        icon = icon,
        siteDomain = siteDomain,
        siteUrl = siteUrl,
        wpJsonUrl = wpJsonUrl,
        posterCdnDomain = posterCdnDomain,
        posterCdnBaseUrl = posterCdnBaseUrl
    )

    private fun DelfanConfigDto.toDomain() = DelfanConfig(
        title = title,
        subtitle = subtitle,
        type = type,
        order = order,
        icon = icon,
        authUrl = authUrl,
        apiKey = apiKey,
        dataHost = dataHost,
        posterCdnBaseUrl = posterCdnBaseUrl
    )

    private fun CCloudConfigDto.toDomain() = CCloudConfig(
        title = title,
        subtitle = subtitle,
        type = type,
        order = order,
        icon = icon,
        isActive = isActive,
        isComingSoon = isComingSoon,
        baseUrl = baseUrl,
        apiKey = apiKey,
        helperServers = helperServers,
        iptvMetadataUrl = iptvMetadataUrl,
        iptvChannelsBaseUrl = iptvChannelsBaseUrl
    )

    /**
     * CheckAppUpdateUseCase reads latestVersionCode, minRequiredVersionCode, forceUpdate and
     * latestVersionName from this result.
     */
    private fun UpdateConfigDto.toDomain() = UpdateConfig(
        latestVersionCode = latestVersionCode,
        latestVersionName = latestVersionName,
        minRequiredVersionCode = minRequiredVersionCode,
        forceUpdate = forceUpdate,
        downloadUrl = downloadUrl,
        title = title,
        changelog = changelog
    )

    private fun MaintenanceConfigDto.toDomain() = MaintenanceConfig(
        isActive = isActive,
        message = message
    )
}
