/*
 * Downloads an APK into the app cache as updates/update.apk and publishes its progress into
 * Compose state that the caller observes. Redirects are followed by hand, the body is streamed to
 * the file, and then installDownloadedApk receives the file. Any exception sets errorMessage and
 * moves step to ERROR. The finally block closes the file stream and disconnects in every case.
 */
package app.my.cimovie.core.designsystem.component

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection

internal suspend fun downloadApk(
    context: Context,
    downloadUrl: String,
    totalBytes: MutableLongState,
    downloadedBytes: MutableLongState,
    progress: MutableFloatState,
    step: MutableState<DownloadStep>,
    errorMessage: MutableState<String>,
) {
    var connection: HttpURLConnection? = null
    var output: FileOutputStream? = null
    try {
        val cacheDir = File(context.cacheDir, "updates")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        val apkFile = File(cacheDir, "update.apk")

        if (apkFile.exists()) {
            apkFile.delete()
        }

        // Follow redirects manually, up to 6 hops.
        var location = downloadUrl
        var redirects = 0
        var current: HttpURLConnection? = null

        while (true) {
            val url = java.net.URL(location)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 20_000
            conn.readTimeout = 30_000
            // Automatic redirects are off so that the loop can count hops and resolve relative
            // Location headers itself.
            conn.instanceFollowRedirects = false
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android; CiMovie)")
            current = conn

            val code = conn.responseCode
            // After six hops a further 3xx leaves the loop with that connection still set, so the
            // 2xx check below rejects it. For example, a seventh 302 fails with the server status
            // error.
            if (code in 300..399 && redirects < 6) {
                val loc = conn.getHeaderField("Location")
                conn.disconnect()
                // Clearing current makes the null check below throw instead of reading a redirect
                // body.
                if (loc.isNullOrBlank()) {
                    current = null
                    break
                }
                location = if (loc.startsWith("http")) {
                    loc
                } else {
                    // A relative value such as "/files/a.apk" is resolved against the URL that
                    // returned it.
                    java.net.URL(url, loc).toString()
                }
                redirects++
            } else {
                break
            }
        }
        connection = current

        val activeConnection = connection ?: throw RuntimeException("اتصال برقرار نشد")

        val responseCode = activeConnection.responseCode
        if (responseCode !in 200..299) {
            throw RuntimeException("کد خطا از سرور: $responseCode")
        }

        // If the length is unknown this is -1. Progress then stays unchanged during the copy and
        // only jumps to 1 afterwards.
        val fileLength = activeConnection.contentLengthLong
        totalBytes.longValue = fileLength

        activeConnection.inputStream.use { inputStream ->
            output = FileOutputStream(apkFile)
            val buffer = ByteArray(16384)
            var bytesRead: Int
            var total = 0L

            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                output?.write(buffer, 0, bytesRead)
                total += bytesRead
                downloadedBytes.longValue = total
                if (fileLength > 0) {
                    // For example, 4,000,000 of 16,000,000 bytes gives 0.25.
                    progress.floatValue = (total.toFloat() / fileLength).coerceIn(0f, 1f)
                }
            }
            output?.flush()
        }

        progress.floatValue = 1f
        step.value = DownloadStep.COMPLETED
        installDownloadedApk(context, apkFile)

    } catch (e: Exception) {
        Log.e("UpdateDownloader", "Download failed: ${e.message}", e)
        // The fixed text is used only when the exception has no message.
        errorMessage.value = e.message ?: "خطا در دانلود فایل"
        step.value = DownloadStep.ERROR
    } finally {
        try {
            // Each cleanup step has its own try, so a failing close cannot skip the disconnect.
            output?.close()
        } catch (e: Exception) {}
        try {
            connection?.disconnect()
        } catch (e: Exception) {}
    }
}
