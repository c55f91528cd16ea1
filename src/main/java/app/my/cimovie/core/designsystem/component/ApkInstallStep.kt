/*
 * Runs launchApkInstaller for the downloaded file on the main dispatcher, so the installer starts
 * from the UI thread.
 */
package app.my.cimovie.core.designsystem.component

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun installDownloadedApk(context: Context, apkFile: File) {
    withContext(Dispatchers.Main) {
        launchApkInstaller(context, apkFile)
    }
}
