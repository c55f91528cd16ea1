/*
 * A click callback for one stream source: it passes the bound source and the shared player state
 * to switchStreamSource, then closes the quality popup.
 */
package app.my.cimovie.features.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class NativePlayerSourceSwitchAction(
    private val src: PlayableSource,
    private val exoPlayer: ExoPlayer,
    private val currentUrl: MutableState<String>,
    private val currentSource: MutableState<PlayableSource?>,
    private val isDubbedActive: MutableState<Boolean>,
    private val selectedInternalTrackIndex: MutableIntState,
    private val isSubtitleEnabled: MutableState<Boolean>,
    private val isBuffering: MutableState<Boolean>,
    private val isQualityPopupOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        switchStreamSource(exoPlayer, currentUrl, currentSource, isDubbedActive, selectedInternalTrackIndex, isSubtitleEnabled, isBuffering, src)
        // The popup closes only after switchStreamSource returns, so if that call throws, the
        // popup stays open.
        isQualityPopupOpen.value = false
    }
}
