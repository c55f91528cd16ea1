/*
 * Turns horizontal drags into seeking. A drag start records the current position as both the start
 * and the target, and shows the controls. Each drag step moves the target, and lifting the finger
 * seeks the player to it. isSwiping, swipeStartMs and swipeTargetMs are state holders passed in
 * from outside, so their values can be read elsewhere while the drag is in progress.
 */
package app.my.cimovie.features.player

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer

class NativePlayerSwipeHandler(
    private val errorMessage: MutableState<String?>,
    private val exoPlayer: ExoPlayer,
    private val isSwiping: MutableState<Boolean>,
    private val swipeStartMs: MutableLongState,
    private val swipeTargetMs: MutableLongState,
    private val areControlsVisible: MutableState<Boolean>,
    private val durationMs: MutableLongState
) : PointerInputEventHandler {
    /**
     * For example, a 50 px drag right from 30 s puts the target at 38 s. A 20 px drag left from 2
     * s would reach -1.2 s and is clamped to 0.
     */
    override suspend fun PointerInputScope.invoke() {
        // The error check runs once, when the pointer block starts; if an error is already set, no
        // drag detection is installed for that run.
        if (errorMessage.value != null) return
        // A cancelled drag clears isSwiping without seeking. The target stays within
        // 0..durationMs, and only at or above 0 while the duration is still unknown (zero).
        detectHorizontalDragGestures(
            onDragStart = { _ ->
                isSwiping.value = true
                swipeStartMs.value = exoPlayer.currentPosition
                swipeTargetMs.value = swipeStartMs.value
                areControlsVisible.value = true
            },
            onDragEnd = {
                exoPlayer.seekTo(swipeTargetMs.value)
                isSwiping.value = false
            },
            onDragCancel = { isSwiping.value = false },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                // Each dragged pixel moves the seek target by 160 ms.
                swipeTargetMs.value = (swipeTargetMs.value + (dragAmount * 160f).toLong())
                    .coerceIn(0L, durationMs.value.takeIf { it > 0L } ?: Long.MAX_VALUE)
            }
        )
    }
}
