/*
 * Immutable download option that defaults to undubbed at resolution 720.
 */
package app.my.cimovie.domain.media.model

data class DownloadQuality(
    val quality: String,
    val audioType: String,
    val size: String,
    val url: String,
    val isDubbed: Boolean = false,
    val resolution: Int = 720
)
