/*
 * Drives the service detail screen for service 883 against a freshly started StandInServer with a
 * logged-in user. It checks three things: the booking button hands the service and its merchant to
 * onBook, claiming the store coupon writes a row to the server's loyalty_customer_coupons table
 * and removes the offer, and the reviews tab shows a seeded review. Every expected value comes
 * from the server's seed data: merchant 873, coupon 891, the coupon label and the review text.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.loginAs

/** J40: a service's page shows its reviews, claims its store coupon and hands the service to booking. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServiceDetailTest {
    @get:Rule val compose = createComposeRule()

    /**
     * Polls the semantics tree until a node's text equals text exactly. waitUntil throws after 10
     * s, which fails the test.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theServicePageClaimsItsCouponShowsReviewsAndBooks() {
        val server = StandInServer.started()
        // This id picks out this user's claimed coupon rows below.
        val me = loginAs().user!!.id
        var booked: Pair<Int, Int>? = null
        compose.setContent {
            // Only the first two of onBook's six arguments are recorded; the rest are ignored.
            ServiceDetailScreen(883, AppLanguage.ZH, onBack = {}, onBook = { serviceId, merchantId, _, _, _, _ -> booked = serviceId to merchantId })
        }
        waitForText("最高减 ¥50 · 1 张可领")
        compose.onNodeWithText("立即预约").performClick()
        assertEquals(883 to 873, booked)
        // A substring match is used because the coupon row's text may hold more than this label.
        // The row is scrolled into view before it is tapped.
        compose.onNode(hasText("最高减 ¥50 · 1 张可领", substring = true)).performScrollTo().performClick()
        waitForText("去领取")
        compose.onNodeWithText("去领取").performClick()
        // The claim is confirmed in the server's store, by the nested coupon object's id 891 in a
        // row for this user, before the screen's empty state is checked.
        compose.waitUntil(10_000) {
            server.store.table("loyalty_customer_coupons").where { it.int("user_id") == me }.any { (it["coupon"] as JsonObject).int("id") == 891 }
        }
        // Once claimed, the coupon is no longer offered.
        waitForText("暂无可领优惠")

        // The reviews tab lies below the fold, so it is scrolled to before it is tapped.
        compose.onNodeWithText("评价").performScrollTo().performClick()
        waitForText("策划很用心，现场很顺利")
    }
}
