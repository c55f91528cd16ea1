package app.my.cimovie.core.media

import androidx.media3.common.MimeTypes

/**
 * Reads what a stream URL says about its content.
 */
object StreamUrlIssueAnalyzer {
    /**
     * The MIME type named by the URL's extension (query and fragment ignored), or null when the
     * extension is unknown, so the player sniffs the content itself.
     */
    fun inferMimeType(url: String): String? {
        val path = url.substringBefore('#').substringBefore('?').lowercase()
        return when {
            path.endsWith(".m3u8") -> MimeTypes.APPLICATION_M3U8
            path.endsWith(".mpd") -> MimeTypes.APPLICATION_MPD
            path.endsWith(".mp4") -> MimeTypes.VIDEO_MP4
            path.endsWith(".mkv") -> MimeTypes.VIDEO_MATROSKA
            else -> null
        }
    }
}
