/*
 * Handles remote and keyboard keys for the player, acting only on key-down events. Every key-down
 * records the interaction time. While the controls are hidden, navigation and confirm keys only
 * reveal them. Otherwise, media keys toggle, play, pause or seek, and each of these also shows the
 * controls. No key is handled while an error message is set or playback has ended. A consumed key
 * returns true; any other key returns false.
 */
package app.my.cimovie.features.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.media3.exoplayer.ExoPlayer

class NativePlayerKeyHandler(
    private val exoPlayer: ExoPlayer,
    private val lastUserInteractionTime: MutableLongState,
    private val areControlsVisible: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val isPlaybackEnded: MutableState<Boolean>,
    private val durationMs: MutableLongState
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeKey = keyEvent.nativeKeyEvent
        if (nativeKey.action == android.view.KeyEvent.ACTION_DOWN) {
            // The timestamp is updated for every key-down, including keys this handler then
            // ignores and returns false for.
            lastUserInteractionTime.value = System.currentTimeMillis()
            if (!areControlsVisible.value && errorMessage.value == null && !isPlaybackEnded.value) {
                val code = nativeKey.keyCode
                // These nine codes are consumed with true while the controls are hidden, so the
                // first press only shows the controls and goes no further. SPACE is in this list,
                // so on a hidden screen it reveals the controls without toggling playback.
                if (code in listOf(
                        android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER, android.view.KeyEvent.KEYCODE_NUMPAD_ENTER,
                        android.view.KeyEvent.KEYCODE_BUTTON_A, android.view.KeyEvent.KEYCODE_DPAD_UP, android.view.KeyEvent.KEYCODE_DPAD_DOWN,
                        android.view.KeyEvent.KEYCODE_DPAD_LEFT, android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_SPACE
                    )) {
                    areControlsVisible.value = true
                    return true
                }
            }

            if (errorMessage.value == null && !isPlaybackEnded.value) {
                when (nativeKey.keyCode) {
                    android.view.KeyEvent.KEYCODE_SPACE, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                        if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
                        areControlsVisible.value = true
                        return true
                    }
                    android.view.KeyEvent.KEYCODE_MEDIA_REWIND -> {
                        // Rewinds ten seconds but never below zero: from 4 s it seeks to 0.
                        exoPlayer.seekTo((exoPlayer.currentPosition - 10_000L).coerceAtLeast(0L))
                        areControlsVisible.value = true
                        return true
                    }
                    android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                        // Steps forward ten seconds and clamps at durationMs once it is known (above
                        // zero). For example, at 95 s of a 100 s item it lands at 100 s.
                        exoPlayer.seekTo((exoPlayer.currentPosition + 10_000L).coerceAtMost(durationMs.value.takeIf { it > 0L } ?: Long.MAX_VALUE))
                        areControlsVisible.value = true
                        return true
                    }
                    android.view.KeyEvent.KEYCODE_MEDIA_PLAY -> {
                        exoPlayer.play()
                        areControlsVisible.value = true
                        return true
                    }
                    android.view.KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                        exoPlayer.pause()
                        areControlsVisible.value = true
                        return true
                    }
                }
            }
        }
        return false
    }
}
