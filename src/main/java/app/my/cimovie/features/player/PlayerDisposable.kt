package app.my.cimovie.features.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

/**
 * On dispose, detaches the lifecycle observer and the player listener, then releases the player.
 */
internal class PlayerDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleObserver: LifecycleEventObserver,
    private val exoPlayer: ExoPlayer,
    private val listener: PlayerListener
) : DisposableEffectResult {
    override fun dispose() {
        // The observer and listener are detached before release so that no callbacks reach a
        // released player.
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        exoPlayer.removeListener(listener)
        exoPlayer.release()
    }
}
