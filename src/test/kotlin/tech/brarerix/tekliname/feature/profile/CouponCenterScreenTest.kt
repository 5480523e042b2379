/*
 * Checks the coupon centre end to end against a StandInServer. After login the screen lists the
 * coupon, the first 领取 button claims it, and the test waits for an unused status before checking
 * both the screen and the platform_user_coupons table.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J48: a coupon claimed in the coupon centre moves to My coupons, unused, and is stored for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CouponCenterScreenTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aClaimedCouponIsShownUnderMine() {
        val server = StandInServer.started()
        loginAs("13800138006", server)
        compose.setContent { CouponCenterScreen(AppLanguage.ZH) }

        compose.waitUntil(10_000) { compose.onAllNodes(hasText("新人婚礼券")).fetchSemanticsNodes().isNotEmpty() }
        // Index 0 takes the first clickable 领取 when several coupons are offered.
        compose.onAllNodes(hasText("领取") and hasClickAction())[0].performClick()
        // The raw status text unused appearing is taken as the sign that the claim finished and
        // the coupon moved under the user's own list.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("unused")).fetchSemanticsNodes().isNotEmpty() }

        compose.onNode(hasText("新人婚礼券")).assertExists()
        // single() also checks that exactly one coupon row was stored for the claim.
        assertEquals("新人婚礼券", server.store.table("platform_user_coupons").all().single().str("name"))
    }
}
