/*
 * Checks the player's key handlers and its episode source choice against a real ExoPlayer with no
 * media, driving them with plain Compose state objects instead of a screen. The key test follows
 * one handler through visibility, play, seek, key-up, ended and error cases, with each step
 * starting from the player position the step before left. The source test calls playEpisode with a
 * fixed current source and reads back only the URL it writes.
 */
package app.my.cimovie.detail

import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.ACTION_UP
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
import android.view.KeyEvent.KEYCODE_MEDIA_REWIND
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.key.KeyEvent
import androidx.media3.exoplayer.ExoPlayer
import org.robolectric.RuntimeEnvironment
import app.my.cimovie.features.player.EpisodePlayableItem
import app.my.cimovie.features.player.NativePlayerKeyHandler
import app.my.cimovie.features.player.NativePlayerTrackKeyHandler
import app.my.cimovie.features.player.PlayableSource
import app.my.cimovie.features.player.playEpisode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativePlayerRulesTest {
    private val player = ExoPlayer.Builder(RuntimeEnvironment.getApplication()).build()

    @After fun release() = player.release()

    /**
     * Wraps a platform key event into the Compose KeyEvent the handlers take; the action defaults
     * to key-down.
     */
    private fun key(code: Int, action: Int = ACTION_DOWN) = KeyEvent(android.view.KeyEvent(action, code))

    @Test
    fun keyHandlerBranches() {
        val visible = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val ended = mutableStateOf(false)
        val duration = mutableLongStateOf(5_000L)
        val handler = NativePlayerKeyHandler(player, mutableLongStateOf(0L), visible, error, ended, duration)
        // Hidden controls: the first D-pad press only shows them.
        assertTrue(handler(key(KEYCODE_DPAD_RIGHT)))
        // The press is consumed but does not seek: the position stays 0.
        assertTrue(visible.value && player.currentPosition == 0L)
        assertTrue(handler(key(KEYCODE_MEDIA_PLAY))); assertTrue(player.playWhenReady)
        assertTrue(handler(key(KEYCODE_MEDIA_PLAY_PAUSE))) // not playing (nothing loaded) -> play
        // Rewind at 0 stays at 0 rather than going negative.
        assertTrue(handler(key(KEYCODE_MEDIA_REWIND))); assertEquals(0L, player.currentPosition)
        // Forward from 0 would reach 10 000, but it stops at the 5 000 ms duration.
        assertTrue(handler(key(KEYCODE_MEDIA_FAST_FORWARD))); assertEquals(5_000L, player.currentPosition)
        // While the duration is unknown (0), forward still steps ten seconds, on both key handlers.
        duration.longValue = 0L
        // Duration 0 applies no cap: 5 000 + 10 000 = 15 000.
        assertTrue(handler(key(KEYCODE_MEDIA_FAST_FORWARD))); assertEquals(15_000L, player.currentPosition)
        val position = mutableLongStateOf(0L)
        // The track handler starts from the player's 15 000 ms, not from its own position state of
        // 0, and writes 15 000 + 10 000 = 25 000 into that state.
        assertTrue(NativePlayerTrackKeyHandler(player, position, mutableStateOf(null), duration)(key(KEYCODE_DPAD_RIGHT)))
        assertEquals(25_000L, position.longValue)
        // Key-up events are not consumed.
        assertFalse(handler(key(KEYCODE_MEDIA_PLAY, ACTION_UP)))
        ended.value = true
        // Once playback has ended, media keys are not consumed.
        assertFalse(handler(key(KEYCODE_MEDIA_PLAY_PAUSE)))
        ended.value = false; error.value = "x"
        // A non-null error message also makes keys go unconsumed.
        assertFalse(handler(key(KEYCODE_MEDIA_REWIND)))
    }

    /**
     * The current source "old" carries the given dub flag and voice, so the choice is made
     * relative to it. The other state arguments get fixed values, and only the URL state that
     * playEpisode writes is returned.
     */
    private fun choose(dubbed: Boolean, voice: String?, sources: List<PlayableSource>): String {
        val url = mutableStateOf("")
        playEpisode(player, mutableStateOf(dubbed), mutableStateOf(PlayableSource("old", "", dubbed, voiceId = voice)),
            mutableStateOf(true), mutableStateOf(false), mutableStateOf(1), mutableStateOf(1), mutableStateOf(emptyList()),
            url, mutableIntStateOf(3), mutableLongStateOf(9L), mutableStateOf(true), mutableStateOf(true),
            EpisodePlayableItem(2, 1, "", sources))
        return url.value
    }

    @Test
    fun episodeSourceChoice() {
        // Each URL ends in the source's name, so a result is checked by its suffix; the type
        // defaults to HLS.
        fun s(name: String, q: String, dub: Boolean, type: String = "HLS", voice: String? = null) =
            PlayableSource("http://127.0.0.1:1/$name.mp4", q, dub, type = type, voiceId = voice)
        // Indices used below: 0 sub-mp4, 1 sub-hls, 2 dub-a-1080, 3 dub-b-720, 4 dub-b-1080, 5
        // dub-b-mp4.
        val list = listOf(
            s("sub-mp4", "1080p", false, "mp4"), s("sub-hls", "720p", false),
            s("dub-a-1080", "1080p", true, voice = "a"), s("dub-b-720", "720p", true, voice = "b"),
            s("dub-b-1080", "1080p", true, voice = "b"), s("dub-b-mp4", "1080p", true, "mp4", "b"))
        // Same voice first, then HLS 1080 before 720.
        assertTrue(choose(true, "b", list).endsWith("/dub-b-1080.mp4"))
        // With no voice, the first dubbed HLS source at 1080 wins: index 2.
        assertTrue(choose(true, null, list).endsWith("/dub-a-1080.mp4"))
        // Without index 4, voice b's HLS 720 beats voice a's 1080, and dub-b-mp4 is passed over as
        // not HLS.
        assertTrue(choose(true, "b", list - list[4]).endsWith("/dub-b-720.mp4"))
        // No HLS of that voice: any source with the same dub flag.
        assertTrue(choose(true, "c", list).endsWith("/dub-a-1080.mp4"))
        // Undubbed: HLS first, then any undubbed, then the first source.
        assertTrue(choose(false, null, list).endsWith("/sub-hls.mp4"))
        // Without index 1, no undubbed HLS is left, so the undubbed mp4 at index 0 is taken.
        assertTrue(choose(false, null, list - list[1]).endsWith("/sub-mp4.mp4"))
        // With only dubbed sources there is no undubbed match, so the first source in the list,
        // dub-a-1080, is used.
        assertTrue(choose(false, null, list.filter { it.isDubbed }).endsWith("/dub-a-1080.mp4"))
    }
}
