/*
 * Checks a logged-in guest in by faking the scanner. The check-in screen is shown for a published
 * invitation. Tapping the scan button starts an activity for result, and the test answers that
 * request with the server's check-in QR payload under SCAN_RESULT. A second scan of the same code
 * must bring up the already-checked-in message and leave exactly one row in the checkins table.
 */
package tech.brarerix.tekliname.feature.invitations

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.checkinQrPayload
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs
import tech.brarerix.tekliname.ui.SCAN_RESULT

/** J15: scanning the venue's code checks the guest in once; a second scan says so. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CheckinGuestTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>(MainThreadTestDispatcher())

    private fun scan(code: String) {
        compose.onNodeWithText("扫码签到").performClick()
        // The click must settle before the launch is read from the shadow.
        compose.waitForIdle()
        val shadow = shadowOf(compose.activity)
        // The launched intent is taken from Robolectric's record and passed back, so the result
        // reaches the screen's launcher.
        val scanIntent = shadow.nextStartedActivityForResult.intent
        shadow.receiveResult(scanIntent, Activity.RESULT_OK, Intent().putExtra(SCAN_RESULT, code))
    }

    @Test
    fun theVenueCodeChecksTheGuestInOnce() {
        val server = StandInServer.started()
        loginAs("13800138021")
        val invitationId = server.publishedInvitation()
        compose.setContent { CheckinGuestScreen(invitationId, AppLanguage.ZH) {} }

        scan(server.store.checkinQrPayload(invitationId))
        compose.waitForText("欢迎光临！你已成功签到。")
        // The success dialog has to be dismissed before the scan button can be tapped again.
        compose.onNodeWithText("确定").performClick()
        scan(server.store.checkinQrPayload(invitationId))
        compose.waitForText("你已经签到过了")

        // The repeated scan must not store a second check-in.
        assertEquals(1, server.store.table("checkins").all().size)
    }
}
