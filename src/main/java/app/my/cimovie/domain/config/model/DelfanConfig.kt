/*
 * Immutable settings for the delfan source: labels, list order, icon, login URL, API key and
 * hosts.
 */
package app.my.cimovie.domain.config.model

/**
 * Every field has a default value.
 */
data class DelfanConfig(
    val title: String = "دلفان",
    val subtitle: String = "",
    val type: String = "delfan",
    val order: Int = 2,
    val icon: String = "",
    val authUrl: String = "http://auth.example/app-plus/users.php?key=YOUR_API_KEY&action=login",
    val apiKey: String = "YOUR_API_KEY",
    val dataHost: String = "http://data.example",
    val posterCdnBaseUrl: String = "http://cdn.example/",
)
