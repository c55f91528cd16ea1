package app.my.cimovie.detail

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.my.cimovie.AppHarness
import app.my.cimovie.features.player.EpisodePlayableItem
import app.my.cimovie.features.player.NativePlayerScreen
import app.my.cimovie.features.player.PlayableSource
import app.my.cimovie.features.player.PlayerMedia
import app.my.cimovie.features.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativePlayerJobsTest {
    private fun playerView(v: View): PlayerView? =
        v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    /** Job 7: plays the URL from the stand-in, episodes modal, quality popup, next episode at the end, keys, back. */
    @Test
    fun playsSwitchesAndLeaves() {
        val controller = AppHarness.launch()
        val activity = controller.get()
        val b = AppHarness.baseUrl
        fun url(e: Int, q: String) = "$b/files/video/Dark.S01E0$e.$q.WEB-DL${if (q == "1080p") ".6CH" else ""}.SoftSub.mkv"
        fun sources(e: Int) = listOf(PlayableSource(url(e, "1080p"), "1080p", resolution = 1080), PlayableSource(url(e, "720p"), "720p", resolution = 720))
        val media = PlayerMedia(url = url(1, "720p"), title = "Dark - فصل 1", isSeries = true, seasonNumber = 1, episodeNumber = 1,
            availableSources = sources(1), seasonEpisodes = (1..3).map { EpisodePlayableItem(it, 1, "قسمت $it", sources(it)) })
        var backs = 0
        activity.setContent { NativePlayerScreen(media) { backs++ } }
        AppHarness.settle(5000) { playerView(activity.window.decorView)?.player?.playbackState == Player.STATE_READY }
        val view = playerView(activity.window.decorView)!!
        val player = view.player!!
        fun uri() = player.currentMediaItem?.localConfiguration?.uri.toString()
        fun ready() = AppHarness.settle(5000) { player.playbackState == Player.STATE_READY }
        assertEquals(url(1, "720p"), uri())
        assertEquals(Player.STATE_READY, player.playbackState)
        assertTrue(player.duration > 0)
        assertEquals("Dark - فصل 1 - قسمت 1", view.findViewById<TextView>(R.id.exo_media_title)!!.text.toString())
        assertTrue("00:03" in AppHarness.texts(activity))

        AppHarness.click(activity, "قسمت‌ها"); AppHarness.settle(500)
        AppHarness.click(activity, "قسمت 2"); ready()
        assertEquals(url(2, "1080p"), uri())
        assertEquals("Dark - فصل 1 - قسمت 2", view.findViewById<TextView>(R.id.exo_media_title)!!.text.toString())
        AppHarness.click(activity, "کیفیت"); AppHarness.settle(500)
        AppHarness.click(activity, "720p"); ready()
        assertEquals(url(2, "720p"), uri())

        player.seekTo(player.duration)
        AppHarness.settle(5000) { "قسمت بعد: 3" in AppHarness.texts(activity) }
        AppHarness.click(activity, "قسمت بعد: 3"); ready()
        assertTrue(uri().contains("Dark.S01E03."))

        fun key(code: Int) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)); activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            AppHarness.settle(300)
        }
        key(KeyEvent.KEYCODE_MEDIA_PAUSE); assertFalse(player.playWhenReady)
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE); assertTrue(player.playWhenReady)
        player.seekTo(0); AppHarness.settle(300)
        key(KeyEvent.KEYCODE_DPAD_RIGHT); assertTrue(player.currentPosition >= 1000)

        activity.onBackPressedDispatcher.onBackPressed(); AppHarness.settle(300)
        assertEquals(1, backs)
        controller.pause().stop().destroy()
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }
}
