@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package tech.brarerix.tekliname.testing

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.UnconfinedTestDispatcher

/**
 * The effect dispatcher of MerchantOnboardingTest's compose rule. Compose's default test
 * dispatcher is unconfined, so after a photo's `withContext(Dispatchers.IO)` upload the screen's
 * coroutine went on on the IO thread and touched views there (CalledFromWrongThread in CI); in
 * the app it goes on on the main thread, as it does here. On the main thread it stays unconfined.
 */
class MainThreadTestDispatcher : TestDispatcher() {
    private val unconfined = UnconfinedTestDispatcher()
    override val scheduler: TestCoroutineScheduler get() = unconfined.scheduler
    private val main = Handler(Looper.getMainLooper())

    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (isDispatchNeeded(context)) main.post(block) else unconfined.dispatch(context, block)
    }
}
