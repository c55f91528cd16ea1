/*
 * Plays a stream in a full-screen ExoPlayer for touch and TV remotes. One remembered player starts
 * on media.url, and many remembered Compose state holders mirror what it reports and what the user
 * picks. The player listener, the lifecycle observer, the key, seek-bar and swipe handler objects
 * and the overlays all share these same holders. The AndroidView update block copies the controls
 * flag back into PlayerView. The quality popup and the episode grid change the stream through
 * switchStreamSource and playEpisode, which also reset the per-source audio and subtitle choices.
 * applyAudioTrackSelection chooses between dubbed and original audio when a single stream carries
 * several audio tracks.
 */
package app.my.cimovie.features.player

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.util.Locale
import kotlinx.coroutines.delay

import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieSurface
import app.my.cimovie.core.media.StreamUrlIssueAnalyzer

/**
 * Plays media.url with ExoPlayer in a PlayerView whose controller is exo_player_control_view, and
 * draws the buffering, error, seek, quality and episode overlays over it.
 */
@Composable
fun NativePlayerScreen(media: PlayerMedia, onBack: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Starts true, so the spinner shows before the player reports anything. Every holder here is
    // passed by reference to handlers built once, so each must stay remembered for the screen's
    // lifetime.
    val isBuffering = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val durationMs = remember { mutableLongStateOf(0L) }
    val currentPositionMs = remember { mutableLongStateOf(0L) }
    val isPlaybackEnded = remember { mutableStateOf(false) }
    val areControlsVisible = remember { mutableStateOf(true) }
    val isPlaying = remember { mutableStateOf(false) }
    val internalAudioTrackCount = remember { mutableIntStateOf(0) }
    // Starts from the item's own dub flag. switchStreamSource later overwrites it with the flag of
    // the chosen source.
    val isDubbedActive = remember { mutableStateOf(media.isDubbed) }
    // -1 means no internal audio track has been picked. switchStreamSource and playEpisode reset
    // it to -1, and applyAudioTrackSelection stores a real index.
    val selectedInternalTrackIndex = remember { mutableIntStateOf(-1) }
    val isSubtitleEnabled = remember { mutableStateOf(false) }
    // Seeded with the wall clock. The AndroidView update block reads it, so each change re-runs
    // that block and re-shows the controller.
    val lastUserInteractionTime = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val notificationMessage = remember { mutableStateOf<String?>(null) }
    val isSwiping = remember { mutableStateOf(false) }
    // While isSwiping is true, swipeTargetMs is shown in the notice slot in place of
    // notificationMessage.
    val swipeStartMs = remember { mutableLongStateOf(0L) }
    val swipeTargetMs = remember { mutableLongStateOf(0L) }
    val isQualityPopupOpen = remember { mutableStateOf(false) }
    val isEpisodesModalOpen = remember { mutableStateOf(false) }
    // switchStreamSource compares against this to skip reloading the stream already playing;
    // playEpisode overwrites it.
    val currentUrl = remember { mutableStateOf(media.url) }
    val availableSources = remember { mutableStateOf(media.availableSources) }
    // Null when media.url matches none of the sources. The language chips then fall back to each
    // language's first source, and playEpisode accepts any voice.
    val currentSource = remember { mutableStateOf(media.availableSources.find { it.url == media.url }) }
    // 0 stands for no episode. The title adds the episode suffix only above 0, and nextEpisode is
    // searched above this number.
    val currentEpisodeNumber = remember { mutableStateOf(media.episodeNumber ?: 0) }
    val currentSeasonNumber = remember { mutableStateOf(media.seasonNumber ?: 0) }

    // Built once for this composition. The MIME type comes from StreamUrlIssueAnalyzer, and
    // playback starts as soon as the player is ready.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(
                MediaItem.Builder().setUri(media.url)
                    .setMimeType(StreamUrlIssueAnalyzer.inferMimeType(media.url)).build()
            )
            prepare()
            playWhenReady = true
        }
    }

    // Keyed on the player and the lifecycle owner. A change of either key disposes the returned
    // PlayerDisposable before fresh registrations are made.
    DisposableEffect(exoPlayer, lifecycleOwner) {
        val listener = PlayerListener(
            exoPlayer, isBuffering, errorMessage, durationMs, isPlaybackEnded, areControlsVisible,
            isPlaying, internalAudioTrackCount, isDubbedActive, selectedInternalTrackIndex
        )
        // The player pauses when the screen reaches ON_PAUSE. Nothing here resumes it on
        // ON_RESUME.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) exoPlayer.pause()
        }
        exoPlayer.addListener(listener)
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returned as the effect's cleanup object, and handed the owner, the observer, the player
        // and the listener.
        PlayerDisposable(lifecycleOwner, observer, exoPlayer, listener)
    }

    // The position shown by the seek bar follows the player twice a second.
    LaunchedEffect(exoPlayer) {
        // The loop never ends on its own. The effect is cancelled when the player key changes or
        // the screen leaves composition, and delay is where that cancellation is observed.
        while (true) {
            currentPositionMs.longValue = exoPlayer.currentPosition
            delay(500)
        }
    }
    // Keyed on the message text, so a new notice restarts the 1.5s timer. Setting the same text
    // again while it shows does not restart it.
    LaunchedEffect(notificationMessage.value) {
        if (notificationMessage.value != null) {
            delay(1500)
            notificationMessage.value = null
        }
    }

    val rootFocus = remember { FocusRequester() }
    val trackFocus = remember { FocusRequester() }
    val currentEpisodeFocus = remember { FocusRequester() }
    // Computed on each composition. It gates both the focus effect and the bottom controls.
    val overlayOpen = isQualityPopupOpen.value || isEpisodesModalOpen.value
    // Visible controls put focus on the seek bar; hidden ones leave it on the screen itself.
    LaunchedEffect(areControlsVisible.value, overlayOpen) {
        // With an overlay open, focus is left to the overlay's own focus requests.
        if (!overlayOpen) {
            // requestFocus throws when its requester is not attached to a composed node, so any
            // such failure is ignored.
            try {
                if (areControlsVisible.value) trackFocus.requestFocus() else rootFocus.requestFocus()
            } catch (_: Exception) {
            }
        }
    }

    // Back closes the innermost overlay first: the quality popup, then the episode grid. Only with
    // neither open does it leave through onBack.
    BackHandler {
        when {
            isQualityPopupOpen.value -> isQualityPopupOpen.value = false
            isEpisodesModalOpen.value -> isEpisodesModalOpen.value = false
            else -> onBack()
        }
    }

    // Built once with the state holders themselves, which never change identity, so each handler
    // always reads current values.
    val keyHandler = remember {
        NativePlayerKeyHandler(exoPlayer, lastUserInteractionTime, areControlsVisible, errorMessage, isPlaybackEnded, durationMs)
    }
    val trackKeyHandler = remember {
        NativePlayerTrackKeyHandler(exoPlayer, currentPositionMs, notificationMessage, durationMs)
    }
    val swipeHandler = remember {
        NativePlayerSwipeHandler(errorMessage, exoPlayer, isSwiping, swipeStartMs, swipeTargetMs, areControlsVisible, durationMs)
    }
    // Sorted on every composition, so both the grid and the next-episode lookup follow episode
    // order, whatever the order of the source list.
    val episodes = media.seasonEpisodes.sortedBy { it.episodeNumber }
    // Example: with episodes 1, 2 and 4 and current episode 2, nextEpisode is 4. On the highest
    // episode it is null, and no next button shows.
    val nextEpisode = episodes.firstOrNull { it.episodeNumber > currentEpisodeNumber.value }
    // At episode 0 the plain media title is used.
    val title = if (currentEpisodeNumber.value > 0) "${media.title} - قسمت ${currentEpisodeNumber.value}" else media.title

    // onKeyEvent runs for key events that focused descendants such as the seek bar do not consume,
    // and for keys pressed while the box itself holds focus.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(rootFocus)
            .onKeyEvent(keyHandler)
            .focusable()
    ) {
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    player = exoPlayer
                    // Auto-show is off, so only the areControlsVisible flag, through the update
                    // block below, decides when the controller appears.
                    controllerAutoShow = false
                    // Keys stay with the screen's own handlers: the controller's views never take
                    // focus, so they are reached by touch only.
                    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    // PlayerView's own buffering spinner is off because the Compose spinner below
                    // covers buffering.
                    setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                    // Only the controller hiding itself (timeout or touch) is copied back: it also
                    // reports VISIBLE while a hide animation runs.
                    setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
                        if (visibility != View.VISIBLE) areControlsVisible.value = false
                    })
                    // Looked up in the controller layout. If no such view exists, the safe call
                    // skips the listener.
                    findViewById<View>(R.id.exo_close_button)?.setOnClickListener { onBack() }
                }
            },
            update = { view ->
                view.findViewById<TextView>(R.id.exo_media_title)?.text = title
                // Read so that every key press shows the controller again and restarts its timer.
                lastUserInteractionTime.longValue
                if (areControlsVisible.value) view.showController() else view.hideController()
            },
            modifier = Modifier.fillMaxSize()
        )

        // While the controller is hidden (or a swipe is running) this layer takes the touches:
        // a tap shows the controls, a horizontal drag seeks.
        if (!areControlsVisible.value || isSwiping.value) {
            // The tap detector is keyed on Unit and never restarts. The drag input is keyed on the
            // error message and the handler, so it restarts whenever an error appears or clears.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) { detectTapGestures { areControlsVisible.value = true } }
                    .pointerInput(errorMessage.value, swipeHandler)
            )
        }

        // Hidden while an error is shown, even if buffering is still reported.
        if (isBuffering.value && errorMessage.value == null) {
            CircularProgressIndicator(color = CiMovieCoral, modifier = Modifier.align(Alignment.Center))
        }
        errorMessage.value?.let {
            Text(it, color = Color.White, fontSize = 16.sp, modifier = Modifier.align(Alignment.Center).padding(24.dp))
        }
        // A running swipe takes over the notice slot, showing the target time instead of any
        // pending message.
        val notice = if (isSwiping.value) formatTime(swipeTargetMs.longValue) else notificationMessage.value
        if (notice != null) {
            Text(
                notice, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 96.dp)
                    .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }

        // Shown only after playback ends and an episode with a higher number exists.
        if (isPlaybackEnded.value && nextEpisode != null) {
            // Remembered inside the if, so the focus flag and requester are created fresh each
            // time the button reappears.
            val isNextFocused = remember { mutableStateOf(false) }
            val nextFocus = remember { FocusRequester() }
            // Runs once each time the button appears, moving focus to it so the remote can pick
            // the next episode at once.
            LaunchedEffect(Unit) { try { nextFocus.requestFocus() } catch (_: Exception) {} }
            Text(
                "قسمت بعد: ${nextEpisode.episodeNumber}",
                color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.BottomEnd).padding(32.dp)
                    .focusRequester(nextFocus)
                    .onFocusChanged(NativePlayerEpisodeItemFocusHandler(isNextFocused))
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isNextFocused.value) CiMovieCoral else CiMovieSurface)
                    .tvClickable(
                        NativePlayerEpisodeAction(
                            nextEpisode, isEpisodesModalOpen, exoPlayer, isDubbedActive, currentSource, isPlaybackEnded,
                            areControlsVisible, currentEpisodeNumber, currentSeasonNumber, availableSources, currentUrl,
                            selectedInternalTrackIndex, currentPositionMs, isSubtitleEnabled, isBuffering
                        )
                    )
                    .padding(horizontal = 20.dp, vertical = 12.dp)
            )
        }

        // Hidden while an overlay is open, so focus and keys stay inside the overlay.
        if (areControlsVisible.value && !overlayOpen) {
            Column(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 64.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The quality chip needs at least one source, and the episodes chip needs at
                    // least one episode.
                    if (availableSources.value.isNotEmpty()) {
                        PlayerChip("کیفیت") { isQualityPopupOpen.value = true }
                    }
                    if (episodes.isNotEmpty()) {
                        PlayerChip("قسمت\u200cها") { isEpisodesModalOpen.value = true }
                    }
                }
                // The seek bar: focusable, with select toggling playback and left/right seeking.
                val isTrackFocused = remember { mutableStateOf(false) }
                // Clamped to 1 so a duration of 0 that is not yet known does not divide by zero.
                val duration = durationMs.longValue.coerceAtLeast(1L)
                // Example: at 30_000 of 120_000 ms the fraction is 0.25, and the coral bar fills a
                // quarter of the track. A position past a stale duration is capped at 1.
                val fraction = (currentPositionMs.longValue.toFloat() / duration).coerceIn(0f, 1f)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(formatTime(currentPositionMs.longValue), color = Color.White, fontSize = 12.sp)
                    Box(
                        modifier = Modifier.weight(1f).padding(horizontal = 8.dp).height(6.dp)
                            .focusRequester(trackFocus)
                            .onFocusChanged { isTrackFocused.value = it.isFocused }
                            .onKeyEvent(trackKeyHandler)
                            .focusable()
                            .clip(RoundedCornerShape(3.dp))
                            .background(Color.White.copy(alpha = if (isTrackFocused.value) 0.5f else 0.25f))
                    ) {
                        Box(Modifier.fillMaxWidth(fraction).height(6.dp).background(CiMovieCoral))
                    }
                    Text(formatTime(durationMs.longValue), color = Color.White, fontSize = 12.sp)
                }
            }
        }

        // sourceItem is built from the same holders that switchStreamSource takes, plus the popup
        // flag, and draws one source row per index.
        if (isQualityPopupOpen.value) {
            val sources = availableSources.value
            val sourceItem = SourceItemContent(
                sources, currentUrl, exoPlayer, currentSource, isDubbedActive, selectedInternalTrackIndex,
                isSubtitleEnabled, isBuffering, isQualityPopupOpen
            )
            Column(
                modifier = Modifier.align(Alignment.CenterEnd).width(320.dp).padding(16.dp)
                    .background(CiMovieSurface, RoundedCornerShape(12.dp)).padding(12.dp)
            ) {
                // When the sources carry both languages, one chip per language switches to that
                // language's source of the current quality (or its first source).
                val languages = sources.map { it.isDubbed }.distinct().sorted()
                // Distinct dub flags give at most two entries, and sorted() puts false before
                // true. So with both present the original-language chip comes first.
                if (languages.size > 1) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(bottom = 8.dp)) {
                        // The fallback find cannot fail, because each dub flag here was taken from
                        // this same list. With no current source, the quality match never succeeds
                        // and each language's first source is used.
                        languages.forEach { dubbed ->
                            val target = sources.find { it.isDubbed == dubbed && it.quality == currentSource.value?.quality }
                                ?: sources.first { it.isDubbed == dubbed }
                            val isChipFocused = remember { mutableStateOf(false) }
                            Text(
                                if (dubbed) "دوبله فارسی" else "زبان اصلی",
                                color = Color.White, fontSize = 13.sp,
                                modifier = Modifier
                                    .onFocusChanged(NativePlayerSourceItemFocusHandler(isChipFocused))
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (dubbed == isDubbedActive.value) CiMovieCoral.copy(alpha = 0.35f) else Color.Transparent)
                                    .border(if (isChipFocused.value) 2.dp else 1.dp, if (isChipFocused.value) CiMovieCoral else Color.White.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                                    .tvClickable(
                                        NativePlayerSourceSwitchAction(
                                            target, exoPlayer, currentUrl, currentSource, isDubbedActive,
                                            selectedInternalTrackIndex, isSubtitleEnabled, isBuffering, isQualityPopupOpen
                                        )
                                    )
                                    .padding(horizontal = 12.dp, vertical = 6.dp)
                            )
                        }
                    }
                }
                // One row per source is drawn by sourceItem, with contentType from
                // ItemContentTypeLookup over the same list.
                LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(sources.size, contentType = ItemContentTypeLookup(NullContentType, sources)) { index ->
                        sourceItem(this, index)
                    }
                }
            }
        }

        // The grid covers the screen with a dark backdrop. Back or picking an episode closes it.
        if (isEpisodesModalOpen.value) {
            val episodeItem = EpisodeGridItemContent(
                episodes, currentEpisodeFocus, isDubbedActive, currentSource, currentEpisodeNumber, currentSeasonNumber,
                availableSources, currentUrl, exoPlayer, isEpisodesModalOpen, isPlaybackEnded, areControlsVisible,
                selectedInternalTrackIndex, currentPositionMs, isSubtitleEnabled, isBuffering
            )
            // Each time the grid opens, focus goes to currentEpisodeFocus, which
            // EpisodeGridItemContent receives. A failure while nothing holds that requester is
            // ignored.
            LaunchedEffect(Unit) { try { currentEpisodeFocus.requestFocus() } catch (_: Exception) {} }
            Column(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)).padding(32.dp)
            ) {
                Text("قسمت\u200cها", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(120.dp),
                    modifier = Modifier.padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keyed by episode number, so two entries with the same number in the list
                    // would clash as duplicate keys.
                    items(
                        episodes.size,
                        key = ItemKeyLookup({ (it as EpisodePlayableItem).episodeNumber }, episodes),
                        span = LazyGridItemSpanProvider({ _, _ -> GridItemSpan(1) }, episodes),
                        contentType = LazyGridContentTypeProvider(NullContentType, episodes)
                    ) { index ->
                        episodeItem(this, index)
                    }
                }
            }
        }
    }
}

/** A small focusable text button of the player's control row. */
@Composable
private fun PlayerChip(text: String, onClick: () -> Unit) {
    // Focus only switches the background to coral. tvClickable supplies both the click and the
    // focus target.
    val isFocused = remember { mutableStateOf(false) }
    Text(
        text, color = Color.White, fontSize = 13.sp,
        modifier = Modifier
            .onFocusChanged { isFocused.value = it.isFocused }
            .clip(RoundedCornerShape(8.dp))
            .background(if (isFocused.value) CiMovieCoral else Color.Black.copy(alpha = 0.5f))
            .tvClickable(onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    )
}

/** Clickable by touch and, once focused, by the remote's select and enter keys. */
fun Modifier.tvClickable(onClick: () -> Unit): Modifier = this.clickable(onClick = onClick)

/** 65_000 gives "01:05"; an hour or more gives "1:01:05". */
fun formatTime(ms: Long): String {
    // Negative input is clamped to 0, which prints 00:00.
    val totalSeconds = ms.coerceAtLeast(0L) / 1000
    val hours = totalSeconds / 3600
    // Example: 3_725_000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, printed as 1:02:05.
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    // Locale.US keeps ASCII digits whatever the device locale is.
    return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    else String.format(Locale.US, "%02d:%02d", minutes, seconds)
}

/**
 * With two or more audio tracks in the stream, selects the Persian one when dubbed is active and
 * the first other one otherwise, and records its index among the audio tracks. With fewer tracks,
 * or no track of the wanted kind, the player's own choice stays.
 */
internal fun applyAudioTrackSelection(
    exoPlayer: ExoPlayer,
    selectedInternalTrackIndexState: MutableIntState,
    isDubbedActive: Boolean
) {
    // Every audio group is flattened into (group, track) pairs, so the stored index counts tracks
    // across groups. Example: groups of 1 and 2 audio tracks give pairs 0 to 2, with the second
    // group's tracks at 1 and 2.
    val audioTracks = exoPlayer.currentTracks.groups
        .filter { it.type == C.TRACK_TYPE_AUDIO }
        .flatMap { group -> (0 until group.length).map { group to it } }
    // With one audio track or none there is nothing to choose.
    if (audioTracks.size < 2) return
    val index = audioTracks.indexOfFirst { (group, i) ->
        val format = group.getTrackFormat(i)
        // Language and label are lowercased, and null becomes empty, so a track with neither value
        // only matches the non-Persian side.
        val language = format.language.orEmpty().lowercase()
        val label = format.label.orEmpty().lowercase()
        val isPersian = language.startsWith("fa") || language == "per" ||
            label.contains("farsi") || label.contains("persian") || label.contains("دوبله")
        // The first track whose Persian match equals the wanted side wins: the first Persian track
        // when dubbed is active, otherwise the first non-Persian one.
        isPersian == isDubbedActive
    }
    // When no track is on the wanted side, both the stored index and the player's selection stay
    // as they were.
    if (index < 0) return
    selectedInternalTrackIndexState.intValue = index
    val (group, trackIndex) = audioTracks[index]
    // Skipped when already selected, so the track change this causes does not loop.
    if (!group.isTrackSelected(trackIndex)) {
        // setOverrideForType replaces any audio override with this single track and keeps the
        // other selection parameters.
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
            .build()
    }
}

/**
 * Loads src at the current position unless it is already playing, and resets the track and
 * subtitle choices made for the previous source.
 */
internal fun switchStreamSource(
    exoPlayer: ExoPlayer,
    currentUrl: MutableState<String>,
    currentSource: MutableState<PlayableSource?>,
    isDubbedActive: MutableState<Boolean>,
    selectedInternalTrackIndex: MutableIntState,
    isSubtitleEnabled: MutableState<Boolean>,
    isBuffering: MutableState<Boolean>,
    src: PlayableSource
) {
    // Picking the source already loaded does nothing, so none of the states below are reset
    // either.
    if (src.url == currentUrl.value) return
    currentUrl.value = src.url
    // currentPosition is read as an argument before the item is replaced, so the new source starts
    // where the old one was.
    exoPlayer.setMediaItem(
        MediaItem.Builder().setUri(src.url).setMimeType(StreamUrlIssueAnalyzer.inferMimeType(src.url)).build(),
        exoPlayer.currentPosition
    )
    exoPlayer.prepare()
    exoPlayer.playWhenReady = true
    currentSource.value = src
    // The dub flag follows the chosen source, which the language chips use to highlight the active
    // language.
    isDubbedActive.value = src.isDubbed
    selectedInternalTrackIndex.intValue = -1
    isSubtitleEnabled.value = false
    // Clears any preferred text and audio language, together with the index and subtitle resets
    // just above.
    exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
        .setPreferredTextLanguage(null).setPreferredAudioLanguage(null).build()
    // Set by hand so the spinner shows at once, before the player reports any state.
    isBuffering.value = true
}

/**
 * Moves playback to ep from its start: a dubbed choice keeps the current voice and prefers HLS
 * 1080, then 720, then any HLS; otherwise an undubbed HLS source, then any undubbed one; then a
 * source with the same dub flag, then the first source.
 */
internal fun playEpisode(
    exoPlayer: ExoPlayer,
    isDubbedActive: MutableState<Boolean>,
    currentSource: MutableState<PlayableSource?>,
    isPlaybackEnded: MutableState<Boolean>,
    areControlsVisible: MutableState<Boolean>,
    currentEpisodeNumber: MutableState<Int>,
    currentSeasonNumber: MutableState<Int>,
    availableSources: MutableState<List<PlayableSource>>,
    currentUrl: MutableState<String>,
    selectedInternalTrackIndex: MutableIntState,
    currentPositionMs: MutableLongState,
    isSubtitleEnabled: MutableState<Boolean>,
    isBuffering: MutableState<Boolean>,
    ep: EpisodePlayableItem
) {
    // Read before currentSource is replaced, so the dubbed search can stay with the same voice.
    val preserveSpeaker = currentSource.value?.voiceId
    currentEpisodeNumber.value = ep.episodeNumber
    currentSeasonNumber.value = ep.seasonNumber
    availableSources.value = ep.availableSources
    val sources = ep.availableSources
    // If the branch finds nothing, the chain falls back to any source with the current dub flag,
    // then the first source. It is null only for an empty list.
    val preferred = when {
        isDubbedActive.value -> {
            // A null voice id accepts every dubbed source.
            val withSpk = sources.filter { it.isDubbed && (preserveSpeaker == null || it.voiceId == preserveSpeaker) }
            // Example: when dubbed, with HLS 720 and HLS 1080 of this voice, the 1080 source wins.
            // With only non-HLS sources of that voice, all three finds fail and the fallback chain
            // takes over.
            withSpk.find { it.type == "HLS" && it.quality.contains("1080") }
                ?: withSpk.find { it.type == "HLS" && it.quality.contains("720") }
                ?: withSpk.firstOrNull { it.type == "HLS" }
        }
        else -> sources.find { !it.isDubbed && it.type == "HLS" } ?: sources.find { !it.isDubbed }
    } ?: sources.find { it.isDubbed == isDubbedActive.value } ?: sources.firstOrNull()
    // With no source at all, the URL is cleared, currentSource becomes null, and the player keeps
    // its old item.
    currentUrl.value = preferred?.url.orEmpty()
    currentSource.value = preferred
    isPlaybackEnded.value = false
    areControlsVisible.value = true
    selectedInternalTrackIndex.intValue = -1
    // Zeroed at once so the seek bar does not show the old episode's position until the next
    // half-second poll.
    currentPositionMs.longValue = 0L
    isSubtitleEnabled.value = false
    // Cleared here, whereas switchStreamSource sets it to true.
    isBuffering.value = false
    if (preferred != null) {
        // No start position is passed, so the episode plays from its beginning.
        exoPlayer.setMediaItem(
            MediaItem.Builder().setUri(preferred.url).setMimeType(StreamUrlIssueAnalyzer.inferMimeType(preferred.url)).build()
        )
        exoPlayer.prepare(); exoPlayer.play()
    }
}
