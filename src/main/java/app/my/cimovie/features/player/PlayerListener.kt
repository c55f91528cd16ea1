/*
 * Copies ExoPlayer callbacks into Compose state holders owned by the player screen, so the UI
 * follows player events. Each callback writes only its own states. Track changes also pass the
 * current dubbed flag and the selected-index state to applyAudioTrackSelection, along with the
 * same player that supplies the duration.
 */
package app.my.cimovie.features.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

/**
 * Mirrors the player's buffering, playing, ended, error and track changes into the screen's Compose state.
 *
 * After every track change the audio track count is refreshed and the audio selection is re-applied
 * for the current dubbed/original choice.
 */
internal class PlayerListener(
    private val exoPlayer: ExoPlayer,
    private val isBufferingState: MutableState<Boolean>,
    private val errorMessageState: MutableState<String?>,
    private val durationMsState: MutableLongState,
    private val isPlaybackEndedState: MutableState<Boolean>,
    private val areControlsVisibleState: MutableState<Boolean>,
    private val isPlayingState: MutableState<Boolean>,
    private val internalAudioTrackCountState: MutableIntState,
    private val isDubbedActiveState: MutableState<Boolean>,
    private val selectedInternalTrackIndexState: MutableIntState
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // This is recomputed on every state change, so moving to any state other than
        // STATE_BUFFERING clears the flag.
        isBufferingState.value = playbackState == Player.STATE_BUFFERING
        when (playbackState) {
            Player.STATE_READY -> {
                errorMessageState.value = null
                // An unknown duration is negative (C.TIME_UNSET), so it is stored as 0.
                durationMsState.longValue = exoPlayer.duration.coerceAtLeast(0L)
            }
            Player.STATE_ENDED -> {
                isPlaybackEndedState.value = true
                areControlsVisibleState.value = false
            }
        }
    }

    override fun onIsPlayingChanged(playing: Boolean) {
        isPlayingState.value = playing
    }

    override fun onPlayerError(error: PlaybackException) {
        // Clears buffering so the flag does not stay set after a failure; the message is fixed and
        // ignores the error's details.
        isBufferingState.value = false
        errorMessageState.value = "خطا در برقراری ارتباط با سرور ویدیو"
    }

    override fun onTracksChanged(tracks: Tracks) {
        // Counts individual tracks, not groups: audio groups of 1 and 2 tracks give 3.
        val audioTrackCount =
            tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }.sumOf { it.length }
        internalAudioTrackCountState.intValue = audioTrackCount
        applyAudioTrackSelection(
            exoPlayer = exoPlayer,
            selectedInternalTrackIndexState = selectedInternalTrackIndexState,
            isDubbedActive = isDubbedActiveState.value
        )
    }
}
