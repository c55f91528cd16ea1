/*
 * Decodes a JSON object of server settings into a ServersConfigDto, accepting several layouts.
 * deserialize puts each nested object into one of three slots using isCCloud and then isDelfan. It
 * fills any empty slot from fixed fallback keys, then decodes each slot and swaps any decoding
 * failure for a default instance. Encoding delegates to the generated serializer.
 */
package app.my.cimovie.data.config.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

object ServersConfigSerializer : KSerializer<ServersConfigDto> {

    override val descriptor: SerialDescriptor =
        ServersConfigDto.serializer().descriptor

    override fun deserialize(decoder: Decoder): ServersConfigDto {
        // With a non-JSON decoder, or input that is not an object, every slot falls back to its
        // default.
        val jd = decoder as? JsonDecoder ?: return ServersConfigDto()
        val obj = jd.decodeJsonElement() as? JsonObject ?: return ServersConfigDto()

        // A flat object without nested configs is treated as a single network config
        val configs = obj.values.mapNotNull { it as? JsonObject }
        // Example: {"a": 1} has no object values, so the whole object is decoded as server1.
        if (configs.isEmpty()) {
            return ServersConfigDto(
                server1 = runCatching { jd.json.decodeFromJsonElement(NetworkConfigDto.serializer(), obj) }.getOrNull() ?: NetworkConfigDto()
            )
        }

        var ccloudObject: JsonObject? = null
        var delfanObject: JsonObject? = null
        var generalObject: JsonObject? = null

        // Only the first object claimed for each slot is kept, so later matches for that slot are
        // ignored.
        obj.entries.forEach { (k, v) ->
            val config = v as? JsonObject ?: return@forEach
            when {
                isCCloud(k, config) -> if (ccloudObject == null) ccloudObject = config
                isDelfan(k, config) -> if (delfanObject == null) delfanObject = config
                else -> if (generalObject == null) generalObject = config
            }
        }

        if (generalObject == null) {
            // Fallback keys may reuse an object another slot already holds; server2 and server1
            // appear in both lists, so one object can feed two slots.
            generalObject = (obj["f2m"] ?: obj["server1"] ?: obj["server2"]) as? JsonObject
        }
        if (delfanObject == null) {
            delfanObject = (obj["dlfn"] ?: obj["server2"] ?: obj["server1"]) as? JsonObject
        }
        if (ccloudObject == null) {
            ccloudObject = (obj["ccld"] ?: obj["ccloud"] ?: obj["server3"]) as? JsonObject
        }

        // A failure in one slot yields a default for that slot only, leaving the other slots
        // intact.
        val general = generalObject?.let { jd.json.runCatching { decodeFromJsonElement(NetworkConfigDto.serializer(), it) }.getOrDefault(NetworkConfigDto()) } ?: NetworkConfigDto()
        val delfan = delfanObject?.let { jd.json.runCatching { decodeFromJsonElement(DelfanConfigDto.serializer(), it) }.getOrDefault(DelfanConfigDto()) } ?: DelfanConfigDto()
        val ccloud = ccloudObject?.let { jd.json.runCatching { decodeFromJsonElement(CCloudConfigDto.serializer(), it) }.getOrDefault(CCloudConfigDto()) } ?: CCloudConfigDto()

        return ServersConfigDto(server1 = general, server2 = delfan, server3 = ccloud)
    }

    private fun isCCloud(key: String, config: JsonObject): Boolean {
        val name = key.lowercase().trim()
        // Names are compared lowercased and trimmed, so the key " CCLD " matches.
        if (name in listOf("ccloud", "3", "ccld", "server3")) return true
        val type = config["type"]?.jsonPrimitive?.content?.lowercase()?.trim()
        if (type in listOf("ccloud", "3", "ccld", "server3")) return true
        return config.containsKey("iptv_metadata_url") ||
            config.containsKey("iptv_channels_base_url") ||
            config.containsKey("helper_servers")
    }

    private fun isDelfan(key: String, config: JsonObject): Boolean {
        val name = key.lowercase().trim()
        // Testing CCloud first keeps an object that has both helper_servers and auth_url out of
        // the delfan slot.
        if (isCCloud(key, config)) return false
        if (name in listOf("delfan", "dlfn", "delphan")) return true
        // The key name wins over the type field: a key "f2m" with type "delfan" returns false
        // here.
        if (name in listOf("f2m", "film2media")) return false
        val type = config["type"]?.jsonPrimitive?.content?.lowercase()?.trim()
        if (type in listOf("delfan", "dlfn", "delphan")) return true
        if (type in listOf("film2media", "wp", "f2m", "wordpress")) return false
        // Last resort: auth_url, or data_host without helper_servers, marks the object, so
        // {"data_host": "x"} matches.
        return config.containsKey("auth_url") ||
            (config.containsKey("data_host") && !config.containsKey("helper_servers"))
    }

    /**
     * Output always uses the generated server1/server2/server3 layout, whatever layout was read.
     */
    override fun serialize(encoder: Encoder, value: ServersConfigDto) {
        ServersConfigDto.serializer().serialize(encoder, value)
    }
}
