package app.my.cimovie

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsThroughTheDaggerGraphAndShowsTheServicesOfTheConfig() {
        val activity = AppHarness.launch().get()
        assertTrue(activity.application is CiMovieApplication)
        // The built-in list names only FILM2MEDIA: the other two names come from the stand-in's config.
        val services = listOf("فیلم ۲ مدیا", "دلفان", "سی‌کلود")
        AppHarness.settle { AppHarness.texts(activity).containsAll(services) }
        assertTrue(AppHarness.texts(activity).toString(), AppHarness.texts(activity).containsAll(services))
    }
}
