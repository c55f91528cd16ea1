/*
 * Plays files through the app's own navigation on CCLOUD and checks the Player route. It reads the
 * route's PlayerView from the window to get the loaded URI, the playback state and the title. It
 * switches quality and dub from the film's menus, opens episodes from a series, and moves to the
 * next episode after the end. Back must leave the route with its player idle.
 */
package app.my.cimovie.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.my.cimovie.AppHarness
import app.my.cimovie.features.player.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h4000dp")
class NativePlayerJobsTest {
    @After fun finish() = AppHarness.finish()

    /**
     * Depth-first search for the first PlayerView under v; returns null once the route is gone.
     */
    private fun playerView(v: View): PlayerView? =
        v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    /**
     * Job 7 through the app's navigation on CCLOUD: a film's quality row plays that file with the film's
     * qualities and the dub switch; a series episode gets the episodes modal and the next episode; back leaves.
     */
    @Test
    fun playsSwitchesAndLeaves() {
        val a = AppHarness.launch().get()
        val video = "${AppHarness.baseUrl}/files/video"
        fun view() = playerView(a.window.decorView)
        // A missing item gives the string "null", which never contains a file part, so waits on it
        // simply keep going.
        fun uri() = view()?.player?.currentMediaItem?.localConfiguration?.uri.toString()
        fun title() = view()!!.findViewById<TextView>(R.id.exo_media_title)!!.text.toString()
        // Waits for a file whose URL holds [part], then pauses it so that the controls stay (the stand-in's video lasts 3 s).
        fun plays(part: String) {
            // Both the URL and STATE_READY must hold, so a ready player still on the previous file
            // does not end the wait.
            AppHarness.settle(10_000) { part in uri() && view()?.player?.playbackState == Player.STATE_READY }
            assertTrue(uri(), part in uri())
            view()!!.player!!.pause()
            // A wait with no condition, letting the pause take effect before the next click.
            AppHarness.settle(300)
        }
        AppHarness.click(a, "سی‌کلود")
        AppHarness.click(a, "بعداً")
        AppHarness.click(a, "Inception")
        AppHarness.click(a, "1080 WEB-DL • دوبله فارسی")
        plays("$video/Inception.2010.1080p.BluRay.6CH.Farsi.Dubbed.mkv")
        assertEquals("Inception", title())
        // A film shows the 00:03 time in its controls but no episodes button.
        assertTrue("00:03" in AppHarness.texts(a))
        assertFalse("قسمت\u200cها" in AppHarness.texts(a))
        // The quality switch keeps the subtitled audio (1080 dubbed becomes 720 SoftSub). The dub
        // switch then keeps 720 and changes only the audio, giving the 720 dubbed file.
        AppHarness.click(a, "کیفیت")
        AppHarness.click(a, "720 WEB-DL")
        plays("$video/Inception.2010.720p.BluRay.SoftSub.mkv")
        AppHarness.click(a, "کیفیت")
        AppHarness.click(a, "دوبله فارسی")
        plays("$video/Inception.2010.720p.BluRay.Farsi.Dubbed.mkv")

        // The first back leaves the player for the detail page. The second leaves the detail page
        // for Home, where the series card is clicked.
        a.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(10_000) { view() == null && "تیزر" in AppHarness.texts(a) }
        a.onBackPressedDispatcher.onBackPressed()
        AppHarness.click(a, "Breaking Bad")
        AppHarness.click(a, "قسمت 1")
        plays("Breaking.Bad.S01E01.")
        assertEquals("Breaking Bad - فصل 1 - قسمت 1", title())
        AppHarness.click(a, "قسمت\u200cها")
        AppHarness.click(a, "قسمت 2")
        plays("Breaking.Bad.S01E02.")
        assertEquals("Breaking Bad - فصل 1 - قسمت 2", title())
        // The player is held before leaving so its state can still be read after the route is
        // gone.
        val player = view()!!.player!!
        // Seeking to the duration and playing ends episode 2, which brings up the next-episode
        // button naming episode 3.
        player.seekTo(player.duration)
        player.play()
        AppHarness.click(a, "قسمت بعد: 3")
        plays("Breaking.Bad.S01E03.")

        a.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(10_000) { view() == null && "تیزر" in AppHarness.texts(a) }
        assertTrue("فصل 1" in AppHarness.texts(a))
        // After back, the held player is idle, not left playing behind the detail page.
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }
}
