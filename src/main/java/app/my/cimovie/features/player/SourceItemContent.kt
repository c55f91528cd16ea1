/*
 * Draws one row of a quality list and switches the player to that row's source when it is clicked.
 * The row gets its source from `items` by index and counts as selected when its URL equals
 * `currentUrl`. It also keeps its own focus flag to drive the highlight. All player-facing state
 * lives in MutableState holders passed to the constructor and shared with the caller. A click
 * writes to those holders, reloads `exoPlayer` at the same position and then closes the popup, so
 * every reader of those states recomposes.
 */
package app.my.cimovie.features.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieCoralLight
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieSurfaceVariant

/**
 * عنصر واحد في قائمة الجودات: يُبرز المصدر المختار والعنصر المُركَّز عليه،
 * ويبدّل المصدر في المشغل عند النقر ثم يغلق نافذة الجودة.
 */
internal class SourceItemContent(
    private val items: List<PlayableSource>,
    private val currentUrl: androidx.compose.runtime.MutableState<String>,
    private val exoPlayer: ExoPlayer,
    private val currentSource: androidx.compose.runtime.MutableState<PlayableSource?>,
    private val isDubbedActive: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedInternalTrackIndex: androidx.compose.runtime.MutableIntState,
    private val isSubtitleEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isBuffering: androidx.compose.runtime.MutableState<Boolean>,
    private val isQualityPopupOpen: androidx.compose.runtime.MutableState<Boolean>,
) {
    /**
     * Called per lazy-list item, so `index` must be a valid position in `items`.
     */
    @Composable
    operator fun invoke(
        scope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int
    ) {
        val source = items[index]
        // Selection is URL equality only, so two entries with the same URL would both show as
        // selected.
        val isSelected = source.url == currentUrl.value
        // Remembered at this item's slot in the composition, so the focus flag is local to the row
        // and starts false.
        var isItemFocused by androidx.compose.runtime.remember {
            androidx.compose.runtime.mutableStateOf(false) }

        Row(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .onFocusChanged { isItemFocused = it.isFocused }
                .clip(RoundedCornerShape(8.dp))
                .background(
                    when {
                        // Focus outranks selection: a focused selected row shows the
                        // surface-variant fill, not the coral tint.
                        isItemFocused -> CiMovieSurfaceVariant
                        isSelected -> CiMovieCoral.copy(alpha = 0.15f)
                        else -> Color.Transparent
                    }
                )
                .border(
                    width = when { isItemFocused -> 2.dp; isSelected -> 1.dp; else -> 0.dp },
                    color = when {
                        isItemFocused -> CiMovieCoral
                        isSelected -> CiMovieCoral.copy(alpha = 0.6f)
                        else -> Color.Transparent
                    },
                    shape = RoundedCornerShape(8.dp)
                )
                .tvClickable {
                    // Clicking the row that is already playing skips the reload and only closes
                    // the popup.
                    if (source.url != currentUrl.value) {
                        currentUrl.value = source.url
                        // Passing the current position as the start position keeps the timestamp,
                        // so a viewer at 90 000 ms resumes near 90 000 ms on the new source.
                        exoPlayer.setMediaItem(MediaItem.fromUri(source.url), exoPlayer.currentPosition)
                        exoPlayer.prepare()
                        exoPlayer.playWhenReady = true
                        // The source, dub flag and subtitle state are updated together so the rest
                        // of the player UI matches the new stream.
                        currentSource.value = source
                        isDubbedActive.value = source.isDubbed
                        // -1 clears any earlier internal text-track choice, which may not exist on
                        // the new source.
                        selectedInternalTrackIndex.intValue = -1
                        isSubtitleEnabled.value = false
                        // Clearing the preferred text and audio languages stops choices made for
                        // the old source from steering track selection on the new one.
                        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
                            .setPreferredTextLanguage(null).setPreferredAudioLanguage(null).build()
                        // Set right away so a loading state shows before the player reports
                        // buffering itself.
                        isBuffering.value = true
                    }
                    // Runs on every click, whether or not the source changed.
                    isQualityPopupOpen.value = false
                }
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = source.quality,
                    color = if (isSelected) CiMovieCoralLight else Color.White,
                    fontSize = 13.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                )
                // Dubbed sources get an extra label next to the quality name.
                if (source.isDubbed) {
                    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(6.dp))
                    Text("(دوبله)", color = CiMovieCoralLight, fontSize = 10.sp)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A blank size string hides both the size text and its spacer.
                if (source.size.isNotBlank()) {
                    Text(source.size, color = CiMovieMuted, fontSize = 11.sp)
                    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(8.dp))
                }
                // The check mark uses the same URL match as the highlight.
                if (isSelected) {
                    Icon(
                        Icons.Default.Check,
                        null,
                        modifier = androidx.compose.ui.Modifier.size(16.dp),
                        tint = CiMovieCoral
                    )
                }
            }
        }
    }
}
