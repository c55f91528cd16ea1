package app.my.cimovie

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The start command (see README): opens MainActivity against the stand-ins, lets it settle, saves a PNG
 * of the screen to target/screen.png and prints the texts on it. Optional: -Dstart.click="text" clicks
 * the control showing that text first, then settles again; -Dstart.qualifiers="w1280dp-h4000dp" sets the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        if (System.getProperty("start.log") != null) ShadowLog.stream = System.out
        System.getProperty("start.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val activity = AppHarness.launch().get()
        AppHarness.settle(System.getProperty("start.settleMs", "8000").toLong())
        System.getProperty("start.click")?.split("|")?.filter { it.isNotBlank() }?.forEach { text ->
            AppHarness.click(activity, text)
            AppHarness.settle(System.getProperty("start.settleMs", "8000").toLong())
        }
        val file = File(System.getProperty("start.screenshot", "target/screen.png"))
        AppHarness.screenshot(activity, file)
        println("Screenshot: ${file.absolutePath}")
        println("Texts on the screen:")
        AppHarness.texts(activity).forEach { println("  $it") }
    }
}
