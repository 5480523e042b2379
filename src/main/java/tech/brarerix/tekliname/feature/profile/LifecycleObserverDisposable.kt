/*
 * Wraps a lifecycle observer as a Compose disposable result, so ending the effect removes the
 * observer.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // This only removes the observer; adding it is left to whoever builds this object.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
