package app.my.cimovie

import androidx.lifecycle.ViewModelProvider
import app.my.cimovie.features.splash.SplashViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsThroughTheDaggerGraphAndShowsTheSplash() {
        val activity = AppHarness.launch().get()
        assertTrue(activity.application is CiMovieApplication)
        val viewModel = ViewModelProvider(activity)[SplashViewModel::class.java]
        assertTrue(viewModel.javaClass == SplashViewModel::class.java)
        AppHarness.settle { AppHarness.texts(activity).isNotEmpty() }
        assertTrue(AppHarness.texts(activity).isNotEmpty())
    }
}
