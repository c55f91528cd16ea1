/*
 * Runs the splash against a stub started with --force-update and checks two things. First, the
 * forced-update dialog survives back presses and outside touches. Second, the download starts by
 * itself and reaches the installer. The stubs start once per JVM and read cimovie.stubArgs only at
 * that moment, so the flag takes effect only if no earlier test class has read AppHarness.baseUrl.
 */
package app.my.cimovie.config

import android.content.Intent
import android.view.MotionEvent
import androidx.activity.ComponentDialog
import app.my.cimovie.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 3 and 4 on the splash: the stand-in serves a forced update. */
@RunWith(RobolectricTestRunner::class)
class ForcedUpdateTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun forceUpdate() {
            // Set before launch() reads AppHarness.baseUrl, because that first read is what starts
            // the stubs with these arguments.
            System.setProperty("cimovie.stubArgs", "--force-update")
        }
    }

    @Test
    fun forcedUpdateCannotBeDismissedAndDownloadsToTheInstaller() {
        val activity = AppHarness.launch().get()
        val title = "نسخه جدید برنامه"
        AppHarness.settle(30_000) { AppHarness.texts(activity).contains(title) }
        assertTrue(AppHarness.texts(activity).contains("نسخه 1.0.8"))

        // Tries three ways to close the dialog: a back press on the dialog, a back press on the
        // activity, and a touch outside it at (-10, -10).
        val dialog = ShadowDialog.getLatestDialog() as ComponentDialog
        dialog.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        dialog.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_OUTSIDE, -10f, -10f, 0))
        AppHarness.settle(500)
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertTrue(AppHarness.texts(activity).contains(title))

        // The download runs by itself and hands the APK to the installer; the button starts it again.
        val install = "شروع مجدد نصب"
        AppHarness.settle(30_000) { AppHarness.texts(activity).contains(install) }
        // The first ACTION_VIEW comes from the automatic download. Clicking the button queues a
        // second intent, this one with the APK MIME type.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        AppHarness.click(activity, install)
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).nextStartedActivity.type)
    }
}
