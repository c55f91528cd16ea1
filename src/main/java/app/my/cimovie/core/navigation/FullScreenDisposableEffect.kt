/*
 * Reports the end of full screen by calling the callback with false when its effect is disposed.
 */
package app.my.cimovie.core.navigation

import androidx.compose.runtime.DisposableEffectResult

class FullScreenDisposableEffect(
    private val onFullScreenChanged: (Boolean) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        onFullScreenChanged(false)
    }
}
