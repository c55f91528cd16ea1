package app.my.cimovie

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Runs the stand-in servers of stubs/ once per test JVM and points the app's config setting at them;
 * starts MainActivity through the app's own classes and reads what its Compose screen shows.
 */
object AppHarness {
    val baseUrl: String by lazy { startStubs() }

    private fun startStubs(): String {
        val port = ServerSocket(0).use { it.localPort }
        // Extra stand-in arguments (e.g. "--force-update") come from the System property cimovie.stubArgs.
        val extra = System.getProperty("cimovie.stubArgs").orEmpty().split(" ").filter { it.isNotBlank() }
        val process = ProcessBuilder(listOf("python3", "stubs/server.py", "--port", "$port") + extra)
            .redirectErrorStream(true)
            .redirectOutput(File(System.getProperty("java.io.tmpdir"), "cimovie-stubs-$port.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val url = "http://127.0.0.1:$port"
        repeat(100) {
            val up = runCatching {
                (URL("$url/app_config.json").openConnection() as HttpURLConnection).responseCode == 200
            }.getOrDefault(false)
            if (up) {
                System.setProperty("cimovie.configUrl", "$url/app_config.json")
                return url
            }
            Thread.sleep(100)
        }
        error("stubs/server.py did not start")
    }

    private val launched = mutableListOf<ActivityController<MainActivity>>()

    fun launch(): ActivityController<MainActivity> {
        baseUrl
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it }
    }

    /**
     * Call after each test: ends the launched activities and lets Compose's main dispatcher run what
     * it has scheduled. Robolectric empties the main looper between tests, and a Compose dispatch
     * dropped there leaves that dispatcher (one per JVM) waiting for good, so later tests never recompose.
     */
    fun finish() {
        launched.forEach { runCatching { it.pause().stop().destroy() } }
        launched.clear()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    /** Lets the main looper and the app's background work run until [done] holds or the time is up. */
    fun settle(timeoutMs: Long = 10_000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // The paused main looper's clock moves on with real time, so the app's delays run out.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            layOut()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** The Compose roots of every window on the screen, the activity's and its dialogs'. */
    fun roots(activity: MainActivity): List<SemanticsNode> =
        windows(activity).mapNotNull { findRoot(it)?.semanticsOwner?.unmergedRootSemanticsNode }

    private fun windows(activity: MainActivity): List<View> = (listOf(activity.window.decorView) + attachedWindows()).distinct()

    private fun attachedWindows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>()
    }

    /**
     * Robolectric's windows are not visible to its window manager, so they are never drawn. Compose
     * measures and lays out a change that only asks for a redraw in the draw pass, so that is run
     * here for every Compose root, as each frame on a device would.
     */
    private fun layOut() = attachedWindows().mapNotNull { findRoot(it) }.forEach { it.measureAndLayoutForTest() }

    private fun findRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    fun texts(activity: MainActivity): List<String> = roots(activity).flatMap { nodes(it) }.flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.EditableText).let { listOfNotNull(it?.text) } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }.filter { it.isNotBlank() }

    /** Clicks the first clickable node whose own or descendants' texts contain [text], waiting for it on a slow machine. */
    fun click(activity: MainActivity, text: String) {
        val find = {
            roots(activity).flatMap { nodes(it) }.firstOrNull { n ->
                n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).any { child ->
                    child.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(text) } ||
                        child.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.contains(text) }
                }
            }
        }
        if (find() == null) settle(20_000) { find() != null }
        val node = find() ?: throw NoSuchElementException("nothing clickable shows \"$text\"")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    fun screenshot(activity: MainActivity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows(activity).forEach { window ->
            val location = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(location[0].toFloat(), location[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
