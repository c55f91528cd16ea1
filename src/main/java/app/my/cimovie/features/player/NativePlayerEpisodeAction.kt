/*
 * A click callback for one episode entry: invoking it first closes the episodes modal, then passes
 * the bound episode, the player and the shared Compose state holders to playEpisode.
 */
package app.my.cimovie.features.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/**
 * Each instance binds one episode, ep, to state holders such as currentSource, currentUrl,
 * areControlsVisible and isBuffering that are passed in from outside and read by other code.
 */
class NativePlayerEpisodeAction(
    private val ep: EpisodePlayableItem,
    private val isEpisodesModalOpen: MutableState<Boolean>,
    private val exoPlayer: ExoPlayer,
    private val isDubbedActive: MutableState<Boolean>,
    private val currentSource: MutableState<PlayableSource?>,
    private val isPlaybackEnded: MutableState<Boolean>,
    private val areControlsVisible: MutableState<Boolean>,
    private val currentEpisodeNumber: MutableState<Int>,
    private val currentSeasonNumber: MutableState<Int>,
    private val availableSources: MutableState<List<PlayableSource>>,
    private val currentUrl: MutableState<String>,
    private val selectedInternalTrackIndex: MutableIntState,
    private val currentPositionMs: MutableLongState,
    private val isSubtitleEnabled: MutableState<Boolean>,
    private val isBuffering: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The modal state is set to false before playEpisode runs, so it is already closed
        // whatever playEpisode then does.
        isEpisodesModalOpen.value = false
        playEpisode(exoPlayer, isDubbedActive, currentSource, isPlaybackEnded, areControlsVisible, currentEpisodeNumber, currentSeasonNumber, availableSources, currentUrl, selectedInternalTrackIndex, currentPositionMs, isSubtitleEnabled, isBuffering, ep)
    }
}
