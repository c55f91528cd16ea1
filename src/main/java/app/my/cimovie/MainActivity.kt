/*
 * Hosts the app's Compose UI in one Hilt-injected activity. onCreate first injects itself through
 * the activity component and prepares the saved-state holder Hilt uses for ViewModels, and only
 * then calls super.onCreate. It then sets a Compose tree that provides the television flag and
 * hosts the navigation graph. The nav host reports full-screen changes back, and these show or
 * hide the system bars through one insets controller captured in onCreate. onFinish closes the
 * activity, and onDestroy clears the holder after the superclass has run.
 */
package app.my.cimovie

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider

import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.core.designsystem.util.isTelevision
import app.my.cimovie.core.navigation.CiMovieNavHost

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** The single activity: injected through ActivityC, it hosts the Compose navigation graph. */
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    /**
     * Built on first access and then reused, so every call below reaches the same activity
     * component manager.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * ViewModels created with the default factory go through Hilt's activity factory, which wraps
     * the framework's own default factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as MainActivity_GeneratedInjector).injectMainActivity(this)
        val savedStateHandleHolder = componentManager.savedStateHandleHolder
        // Extras are supplied only when the holder reports itself invalid; otherwise the holder's
        // existing state is kept.
        if (savedStateHandleHolder.isInvalid) {
            savedStateHandleHolder.setExtras(defaultViewModelCreationExtras)
        }
        super.onCreate(savedInstanceState)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // With this behavior, bars hidden by onFullScreenChanged come back briefly on a swipe and
        // then hide again.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContent {
            // isTelevision() is evaluated during composition and exposed to every composable below
            // through LocalIsTelevision.
            CompositionLocalProvider(LocalIsTelevision provides isTelevision()) {
                CiMovieNavHost(
                    onFullScreenChanged = { fullScreen ->
                        if (fullScreen) {
                            insetsController.hide(WindowInsetsCompat.Type.systemBars())
                        } else {
                            insetsController.show(WindowInsetsCompat.Type.systemBars())
                        }
                    },
                    onFinish = { finish() }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        componentManager.savedStateHandleHolder.clear()
    }
}
