/*
 * Groups the network, per-service, update and maintenance settings, each defaulting to its own
 * type's defaults.
 */
package app.my.cimovie.domain.config.model

data class AppConfig(
    val networkConfig: NetworkConfig = NetworkConfig(),
    val delfanConfig: DelfanConfig = DelfanConfig(),
    val ccloudConfig: CCloudConfig = CCloudConfig(),
    val updateConfig: UpdateConfig = UpdateConfig(),
    val maintenanceConfig: MaintenanceConfig = MaintenanceConfig(),
)
