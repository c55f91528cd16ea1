/*
 * Adapts a lifecycle owner and its observer into a DisposableEffect result, so that ending the
 * effect detaches the observer.
 */
package app.my.cimovie.features.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// حذف مشاهده‌گر چرخه حیات هنگام dispose
internal class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts because its keys changed.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
