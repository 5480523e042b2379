/*
 * Runs the merchant directory, detail and QR landing screens against a StandInServer that each
 * test instance starts, and checks coupon claims in loyalty_customer_coupons. The first test swaps
 * between list and detail through one state value, searches, opens a merchant and claims its
 * coupon. The second opens the landing with a coupon intent and expects the claim's redeem code on
 * screen.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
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
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J43 (directory, merchant page) and J44 (store landing from a QR code). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MerchantsTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())
    private val server = StandInServer.started()

    /**
     * Waits up to ten seconds for any node holding exactly this text.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Only the given user's coupon rows are returned, so rows belonging to other users do not
     * count.
     */
    private fun myCoupons(me: Int) = server.store.table("loyalty_customer_coupons").where { it.int("user_id") == me }

    @Test
    fun theDirectorySearchFindsAMerchantWhosePageClaimsItsCoupon() {
        val me = loginAs().user!!.id
        // A null id shows the list, and a non-null id swaps to the detail. The detail's back
        // action resets the id to null.
        var merchantId by mutableStateOf<Int?>(null)
        compose.setContent {
            val id = merchantId
            if (id == null) MerchantsListScreen(AppLanguage.ZH, onBack = {}, onOpenMerchant = { merchantId = it })
            else MerchantDetailScreen(id, AppLanguage.ZH, onBack = { merchantId = null }, onOpenService = {})
        }
        waitForText("3家商户")
        compose.onNode(hasSetTextAction()).performTextInput("金色花")
        // The search runs on the IME action, after which the count text drops from three merchants
        // to one.
        compose.onNode(hasSetTextAction()).performImeAction()
        waitForText("1家商户")
        compose.onNode(hasText("金色花婚庆策划", substring = true)).performScrollTo().performClick()

        waitForText("到店立减 50 元")
        compose.onNodeWithText("领取").performScrollTo().performClick()
        waitForText("已领取")
        // The claim row nests its coupon as a JSON object, and the user must hold exactly coupon
        // 891.
        assertEquals(listOf(891), myCoupons(me).map { (it["coupon"] as JsonObject).int("id") })
    }

    @Test
    fun aStoreQrWithACouponClaimsItAndShowsItsCode() {
        val me = loginAs().user!!.id
        compose.setContent {
            MerchantLandingScreen(873, AppLanguage.ZH, onBack = {}, onOpenMerchant = {}, onOpenService = {}, intent = "coupon", couponId = 891)
        }
        waitForText("立即出示")
        compose.onNodeWithText("立即出示").performScrollTo().performClick()
        // redeem_code is read from the store right after the click, so the claim must be stored by
        // the time the click returns. The screen must then show that code.
        val code = myCoupons(me).single().str("redeem_code")!!
        waitForText(code)
    }
}
