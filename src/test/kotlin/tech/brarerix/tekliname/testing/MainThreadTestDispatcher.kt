@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package tech.brarerix.tekliname.testing

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.MonotonicFrameClock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.UnconfinedTestDispatcher

/**
 * The compose rules' effect dispatcher. Compose's default test dispatcher is unconfined, so when
 * a screen's coroutine wrote state on the IO thread after its `withContext(Dispatchers.IO)`, the
 * recomposer went on on that thread and touched views there (CalledFromWrongThread in CI). Here
 * the recomposer's own loop goes back to the main thread, as in the app; the screens' coroutines
 * (which carry the recomposer's BroadcastFrameClock) stay unconfined, as Compose's tests have them.
 * Tests that launch MainActivity or show Coil images keep the default dispatcher: under this one
 * Glance's DataStore flow and Coil's lifecycle calls went on on the wrong thread.
 */
class MainThreadTestDispatcher : TestDispatcher() {
    private val unconfined = UnconfinedTestDispatcher()
    override val scheduler: TestCoroutineScheduler get() = unconfined.scheduler
    private val main = Handler(Looper.getMainLooper())

    override fun isDispatchNeeded(context: CoroutineContext) =
        Looper.myLooper() != Looper.getMainLooper() && context[MonotonicFrameClock] !is BroadcastFrameClock

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (isDispatchNeeded(context)) main.post(block) else unconfined.dispatch(context, block)
    }
}
