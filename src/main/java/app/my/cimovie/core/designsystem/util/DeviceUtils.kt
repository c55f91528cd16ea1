/*
 * Detects whether the app runs on a television and exposes that flag to Compose, where it reads
 * false unless a provider above supplies a value.
 */
package app.my.cimovie.core.designsystem.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalIsTelevision: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

fun Context.isTelevision(): Boolean {
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    // A missing UiModeManager falls through to the leanback feature check.
    if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
        return true
    }
    return packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
}
