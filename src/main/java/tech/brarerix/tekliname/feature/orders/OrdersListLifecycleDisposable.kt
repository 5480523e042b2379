/*
 * Removes the given observer from the owner's lifecycle when Compose disposes the effect, so the
 * observer stops receiving events once the effect leaves composition.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class OrdersListLifecycleDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
