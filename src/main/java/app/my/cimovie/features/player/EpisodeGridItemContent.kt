/*
 * Renders one episode cell of a lazy grid and, when clicked, switches playback to that episode.
 * The class holds the player's shared state as MutableState handles. The invoke composable reads
 * them to style the cell and writes them on click. A click closes the episodes modal, updates
 * episode, season and source list, picks one source by dubbing, speaker, stream type and quality,
 * resets per-episode state and hands the chosen URL to the ExoPlayer. The current episode's cell
 * takes the shared focus requester, so focus can be requested on it from outside.
 */
package app.my.cimovie.features.player

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieCoralLight
import app.my.cimovie.core.designsystem.theme.CiMovieSurfaceVariant

internal class EpisodeGridItemContent(
    private val items: List<Any?>,
    private val currentEpisodeFocusRequester: FocusRequester,
    private val isDubbedActive: MutableState<Boolean>,
    private val currentSource: MutableState<PlayableSource?>,
    private val currentEpisodeNumber: MutableState<Int>,
    private val currentSeasonNumber: MutableState<Int>,
    private val availableSources: MutableState<List<PlayableSource>>,
    private val currentUrl: MutableState<String>,
    private val exoPlayer: ExoPlayer,
    private val isEpisodesModalOpen: MutableState<Boolean>,
    private val isPlaybackEnded: MutableState<Boolean>,
    private val areControlsVisible: MutableState<Boolean>,
    private val selectedInternalTrackIndex: MutableIntState,
    private val currentPositionMs: MutableLongState,
    private val isSubtitleEnabled: MutableState<Boolean>,
    private val isBuffering: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast requires the item at index to be an EpisodePlayableItem; any other type throws
        // ClassCastException.
        val item = items[index] as EpisodePlayableItem
        val isCurrent = item.episodeNumber == currentEpisodeNumber.value
        // Focus is tracked per cell in remembered state, and focus styling wins over
        // current-episode styling in the background and border choices below.
        val isFocused = remember { mutableStateOf(false) }
        val focused = isFocused.value
        // Only the current episode's cell carries the shared focus requester. Padding comes last
        // in the chain, so the background, border and click target also cover the padded area.
        Box(
            modifier = Modifier.fillMaxWidth()
                .then(if (isCurrent) Modifier.focusRequester(currentEpisodeFocusRequester) else Modifier)
                .onFocusChanged { isFocused.value = it.isFocused }
                .clip(RoundedCornerShape(10.dp))
                .background(
                    when {
                        focused -> CiMovieSurfaceVariant
                        isCurrent -> CiMovieCoral.copy(0.15f)
                        else -> Color.White.copy(0.05f)
                    }
                )
                .border(
                    when { focused -> 2.dp; isCurrent -> 1.dp; else -> 0.dp },
                    when { focused -> CiMovieCoral; isCurrent -> CiMovieCoral.copy(0.6f); else -> Color.Transparent },
                    RoundedCornerShape(10.dp)
                )
                .tvClickable {
                    Log.d("PlayerVM", "Episode click: ep=${item.episodeNumber} dubbed=${isDubbedActive.value} | Actual source=${currentSource.value?.quality} isDub=${currentSource.value?.isDubbed}")
                    // The speaker is read before currentSource is replaced below, so the new
                    // episode can keep the same dubbed voice.
                    val preserveSpeaker = currentSource.value?.voiceId
                    isEpisodesModalOpen.value = false
                    currentEpisodeNumber.value = item.episodeNumber
                    currentSeasonNumber.value = item.seasonNumber
                    availableSources.value = item.availableSources
                    // Example: in dubbed mode with speaker v1 and sources [dubbed v1 HLS 720,
                    // dubbed v1 HLS 1080], the 1080 source is picked. A null speaker accepts any
                    // dubbed source. If the chosen branch finds nothing, the fallback takes the
                    // first source whose dubbing matches the mode, with any speaker or type.
                    // Failing that, it takes the first source of all, and an empty source list
                    // yields null.
                    val preferred = when {
                        isDubbedActive.value -> {
                            val withSpk = item.availableSources.filter { it.isDubbed && (preserveSpeaker == null || it.voiceId == preserveSpeaker) }
                            withSpk.find { it.type == "HLS" && it.quality.contains("1080") }
                                ?: withSpk.find { it.type == "HLS" && it.quality.contains("720") }
                                ?: withSpk.firstOrNull { it.type == "HLS" }
                        }
                        else -> item.availableSources.find { !it.isDubbed && it.type == "HLS" }
                            ?: item.availableSources.find { !it.isDubbed }
                    } ?: item.availableSources.find { it.isDubbed == isDubbedActive.value } ?: item.availableSources.firstOrNull()
                    Log.d("PlayerVM", "Episode source selected: quality=${preferred?.quality} isDub=${preferred?.isDubbed}")
                    // URL and source are set together so they always describe the same pick,
                    // including no pick (an empty URL and a null source).
                    currentUrl.value = preferred?.url.orEmpty()
                    currentSource.value = preferred
                    // Per-episode state is reset for the new episode: playback not ended, controls
                    // shown, no internal track chosen (-1), position zero, subtitles off and not
                    // buffering.
                    isPlaybackEnded.value = false
                    areControlsVisible.value = true
                    selectedInternalTrackIndex.intValue = -1
                    currentPositionMs.longValue = 0L
                    isSubtitleEnabled.value = false
                    isBuffering.value = false
                    // With no pick the player is not touched; only the state above changes.
                    if (preferred != null) {
                        // The MIME type is inferred from the URL and set explicitly on the
                        // MediaItem, not left for the player to detect.
                        val mime = app.my.cimovie.core.media.StreamUrlIssueAnalyzer.inferMimeType(preferred.url)
                        exoPlayer.setMediaItem(
                            MediaItem.Builder().setUri(preferred.url).setMimeType(mime).build()
                        )
                        exoPlayer.prepare(); exoPlayer.play()
                    }
                }
                .padding(horizontal = 14.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                // The label color, weight and check icon follow isCurrent only, not focus.
                Text("قسمت ${item.episodeNumber}", color = if (isCurrent) CiMovieCoralLight else Color.White, fontSize = 14.sp, fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium)
                if (isCurrent) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Icon(imageVector = Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = CiMovieCoral)
                }
            }
        }
    }
}
