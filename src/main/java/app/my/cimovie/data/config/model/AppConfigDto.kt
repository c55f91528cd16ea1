/*
 * Models the decoded app config; because every field has a default, a JSON object that lacks a key
 * still decodes to a default section.
 */
package app.my.cimovie.data.config.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppConfigDto(
    @SerialName("config")
    @Serializable(with = ServersConfigSerializer::class)
    val serversConfig: ServersConfigDto = ServersConfigDto(),
    @SerialName("update") val updateConfig: UpdateConfigDto = UpdateConfigDto(),
    @SerialName("maintenance") val maintenanceConfig: MaintenanceConfigDto = MaintenanceConfigDto()
) {
    /**
     * Each accessor reads a numbered server entry: server1 for network, server2 for Delfan,
     * server3 for CCloud.
     */
    val networkConfig: NetworkConfigDto get() = serversConfig.server1
    val delfanConfig: DelfanConfigDto get() = serversConfig.server2
    val ccloudConfig: CCloudConfigDto get() = serversConfig.server3
}
