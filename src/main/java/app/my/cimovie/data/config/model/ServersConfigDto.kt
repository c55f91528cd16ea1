/*
 * Holds three server configurations; any left out of the input gets its own default instance.
 */
package app.my.cimovie.data.config.model

import kotlinx.serialization.Serializable

@Serializable
data class ServersConfigDto(
    val server1: NetworkConfigDto  = NetworkConfigDto(),
    val server2: DelfanConfigDto   = DelfanConfigDto(),
    val server3: CCloudConfigDto   = CCloudConfigDto()
)
