/*
 * Handles key-downs: confirm keys toggle between play and pause, while left and right seek ten
 * seconds back or forward. A seek also writes its target into currentPositionMs at once and posts
 * a notification with the formatted time. Any other key, and every key-up, returns false and is
 * left unconsumed.
 */
package app.my.cimovie.features.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.media3.exoplayer.ExoPlayer

class NativePlayerTrackKeyHandler(
    private val exoPlayer: ExoPlayer,
    private val currentPositionMs: MutableLongState,
    private val notificationMessage: MutableState<String?>,
    private val durationMs: MutableLongState
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeKey = keyEvent.nativeKeyEvent
        if (nativeKey.action == android.view.KeyEvent.ACTION_DOWN) {
            when (nativeKey.keyCode) {
                android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                android.view.KeyEvent.KEYCODE_ENTER,
                android.view.KeyEvent.KEYCODE_BUTTON_A,
                android.view.KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    // Unlike the seeks, play and pause set no notification and leave
                    // currentPositionMs unchanged.
                    if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
                    return true
                }
                android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val target = (exoPlayer.currentPosition - 10_000L).coerceAtLeast(0L)
                    exoPlayer.seekTo(target)
                    // currentPositionMs takes the target right after seekTo instead of waiting for
                    // the player to report it. From 7 s the target is 0, and the notice shows
                    // formatTime(0).
                    currentPositionMs.value = target
                    notificationMessage.value = "⏪ " + formatTime(target)
                    return true
                }
                android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Clamped at durationMs once it is known (above zero). For example, at 58 s of
                    // a 60 s item the target is 60 s.
                    val target = (exoPlayer.currentPosition + 10_000L).coerceAtMost(durationMs.value.takeIf { it > 0L } ?: Long.MAX_VALUE)
                    exoPlayer.seekTo(target)
                    currentPositionMs.value = target
                    notificationMessage.value = "⏩ " + formatTime(target)
                    return true
                }
            }
        }
        return false
    }
}
