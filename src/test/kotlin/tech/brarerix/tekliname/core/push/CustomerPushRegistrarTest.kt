/*
 * Checks that handing CustomerPushRegistrar the same token twice leaves exactly one push_devices
 * row, tied to the logged-in user and marked android.
 */
package tech.brarerix.tekliname.core.push

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** J58 (token): a token FCM hands over is registered for the logged-in user, once, on this device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomerPushRegistrarTest {
    @Test
    fun aNewTokenIsRegisteredForTheUser() {
        val server = StandInServer.started()
        val me = loginAs("13800138064").user!!.id
        val context = ApplicationProvider.getApplicationContext<Context>()
        CustomerPushRegistrar.onNewToken(context, "fcm-token-1")
        // The repeated call with an identical token must not add a second row.
        CustomerPushRegistrar.onNewToken(context, "fcm-token-1")

        val deadline = System.currentTimeMillis() + 10_000
        // The row appears off the test thread, so this polls every 50 ms for up to ten seconds.
        while (server.store.table("push_devices").all().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // The extra pause gives a duplicate registration time to land before single() is checked.
        Thread.sleep(300)
        val device = server.store.table("push_devices").all().single()
        assertEquals(me, device.int("user_id"))
        assertEquals("fcm-token-1", device.str("device_token"))
        assertEquals("android", device.str("platform"))
    }
}
