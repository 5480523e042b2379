@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package tech.brarerix.tekliname.testing

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * The compose rules' effect dispatcher. Compose's default test dispatcher is unconfined, so a
 * screen's coroutine went on, after its `withContext(Dispatchers.IO)`, on the IO thread and
 * touched views there; in the app it goes on on the main thread, as it does here.
 */
class MainThreadTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()
    private val main = Handler(Looper.getMainLooper())

    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        main.post(block)
    }
}
