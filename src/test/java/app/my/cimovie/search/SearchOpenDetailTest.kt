/*
 * Drives the search and global-search screens through their Compose UI, then checks that the
 * result's detail screen opened. It types by invoking the SetText semantics action on the first
 * editable node and clicks on visible text. Each look at visible text first asks for a layout on
 * the Compose root view, as noted above shows. The global-search test also reads the local
 * server's log file to see which server the detail request went to.
 */
package app.my.cimovie.search

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.my.cimovie.AppHarness
import app.my.cimovie.MainActivity
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** "Open a result's detail" of the search and global-search jobs, clicked on the screens. */
@RunWith(RobolectricTestRunner::class)
class SearchOpenDetailTest {
    @After fun finish() = AppHarness.finish()

    /**
     * Walks the view tree depth first and returns the first view that is a ViewRootForTest, which
     * is the Compose host; it returns null if there is none.
     */
    private fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    private fun type(activity: MainActivity, text: String) {
        // Sets the text on the first semantics node that offers SetText, as typing would. It fails
        // with an exception if there is no Compose root or editable node.
        AppHarness.nodes(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.contains(SemanticsActions.SetText) }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    // Under Robolectric a relayout inside the Compose view (a grid filling in) waits for a draw that
    // never comes, so each look asks for a layout pass first.
    private fun shows(activity: MainActivity, text: String): Boolean {
        root(activity.window.decorView)!!.view.requestLayout()
        return AppHarness.texts(activity).any { text in it }
    }

    /**
     * The server's log file sits in the temp directory and is named after the port, the part of
     * baseUrl after its last colon.
     */
    private val log by lazy { File(System.getProperty("java.io.tmpdir"), "cimovie-stubs-${AppHarness.baseUrl.substringAfterLast(':')}.log") }

    @Test
    fun searchScreenOpensTheResultsDetail() {
        val activity = AppHarness.launch().get()
        // Long waits cover app start and the home feed load.
        AppHarness.settle(20_000) { shows(activity, "فیلم ۲ مدیا") }
        AppHarness.click(activity, "فیلم ۲ مدیا")
        AppHarness.settle(20_000) { shows(activity, "مشاهده بیشتر") }
        AppHarness.click(activity, "جستجو")
        AppHarness.settle(5_000) { shows(activity, "جستجوی فیلم و سریال...") }
        type(activity, "dune")
        AppHarness.settle { shows(activity, "Dune") }
        AppHarness.click(activity, "Dune")
        // The search prompt gone and the full title shown together mean navigation reached the
        // detail screen.
        AppHarness.settle { !shows(activity, "جستجوی فیلم و سریال") && shows(activity, "Dune: Part Two") }
        assertTrue(AppHarness.texts(activity).toString(), !shows(activity, "جستجوی فیلم و سریال") && shows(activity, "Dune: Part Two"))
    }

    @Test
    fun globalSearchOpensTheResultOnItsOwnServer() {
        val activity = AppHarness.launch().get()
        AppHarness.settle(20_000) { shows(activity, "جستجو در همه سرورها") }
        AppHarness.click(activity, "جستجو در همه سرورها")
        AppHarness.settle { shows(activity, "در همه سرورها جستجو کنید") }
        type(activity, "dark")
        // Waits for a card labelled with server 2, the DELFAN result.
        AppHarness.settle { shows(activity, "سرور ۲") }
        // Log lines are counted before the click so that only requests made after it are checked.
        val before = log.readLines().size
        AppHarness.click(activity, "سرور ۲")
        AppHarness.settle { !shows(activity, "سرور ۲") && shows(activity, "Dark") }
        assertTrue(AppHarness.texts(activity).toString(), !shows(activity, "سرور ۲") && shows(activity, "Dark"))
        // The detail came from DELFAN, the server of the clicked card.
        assertTrue(log.readLines().drop(before).any { "/delfan/data/detail.php?key=delfan-local-key&id=36202" in it })
    }
}
