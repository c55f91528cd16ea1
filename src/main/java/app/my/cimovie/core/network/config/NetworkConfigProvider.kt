/*
 * Supplies the endpoint strings for the network layer. The site and poster CDN values have no
 * defaults, so an implementation must provide them. The C-Cloud, Delfan and IPTV entries fall back
 * to the getters below unless overridden.
 */
package app.my.cimovie.core.network.config

/**
 * Holds network configuration (URLs, domains). Implementations provide the
 * site values; the remaining endpoints have defaults.
 */
interface NetworkConfigProvider {
    val siteUrl: String
    val siteDomain: String
    val wpJsonUrl: String
    val posterCdnBaseUrl: String
    val posterCdnDomain: String

    // ── C-Cloud API ──
    val cCloudBaseUrl: String get() = "https://primary-api.example/api/"
    val cCloudApiKey: String get() = ""
    /**
     * The category data source tries these after the primary base URL, in list order, adding /api
     * to any entry that lacks it.
     */
    val cCloudHelperServers: List<String> get() = listOf(
        "https://helper-one.example",
        "https://helper-two.example"
    )

    // ── Delfan API ──
    val delfanAuthUrl: String get() = "http://auth-host.example/app-plus/users.php?key=YOUR_API_KEY&action=login"
    val delfanApiKey: String get() = ""
    val delfanDataHost: String get() = "http://data-host.example"
    val delfanPosterCdnBaseUrl: String get() = "http://poster-cdn.example/"

    // ── C-Cloud IPTV ──
    val cCloudIptvMetadataUrl: String get() = "https://raw.githubusercontent.com/TVGarden/tv-garden-channel-list/refs/heads/main/channels/raw/countries_metadata.json"
    /**
     * Trailing slash is kept so callers can append a per-country path directly.
     */
    val cCloudIptvChannelsBaseUrl: String get() = "https://raw.githubusercontent.com/TVGarden/tv-garden-channel-list/refs/heads/main/channels/raw/countries/"
}
