/*
 * Two store-loyalty journeys on screens backed by StandInServer. The first lists a store card and
 * starts a recharge that must stay unpaid. The second shows a claimed store coupon's code and then
 * deletes the coupon. Neither test inserts rows for the card or the coupon's merchant, so these
 * come from what the started server already holds for the logged-in user and the ids used. Waits
 * use waitUntil with a ten-second limit and match nodes by text.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J46: the store card opened for the user's phone is listed; recharging it creates an order that stays unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyLoyaltyCardsScreenTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aStoreCardIsListedAndItsRechargeStaysUnpaid() {
        val server = StandInServer.started()
        loginAs("13800138005", server)
        compose.setContent { MyLoyaltyCardsScreen(AppLanguage.ZH) }

        compose.waitUntil(10_000) { compose.onAllNodes(hasText("阿依宴会厅")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("阿依宴会厅").performClick()
        // Combining the text with hasClickAction picks the recharge button rather than some other
        // node with the same label.
        compose.onNode(hasText("充值") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("¥200 +¥20")).fetchSemanticsNodes().isNotEmpty() }
        // Choosing the 200 plus 20 option must store an order whose amount is 200, so the bonus is
        // not part of the stored amount, and the order's status must stay unpaid.
        compose.onNodeWithText("¥200 +¥20").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("待支付", substring = true)).fetchSemanticsNodes().isNotEmpty() }

        val order = server.store.table("loyalty_recharge_orders").all().single()
        assertEquals("unpaid", order.str("status"))
        assertEquals("200", order.str("amount"))
    }

    /** J46: a store coupon claimed from a merchant lists under 可用 in my coupons; 出示 shows its code and 删除 discards it. */
    @Test
    fun aClaimedStoreCouponIsShownAndDeleted() {
        val server = StandInServer.started()
        loginAs("13800138046", server)
        // The coupon is claimed through the API with the login that loginAs left in TokenStore.
        // This happens before the screen is composed, so the screen's first load already includes
        // the coupon.
        runBlocking { TekliNameApi(ApiClient(TokenStore(ApplicationProvider.getApplicationContext()))).claimLoyaltyMerchantCoupon(873, 891) }
        compose.setContent { MyStoreCouponsScreen(AppLanguage.ZH) }

        compose.waitUntil(10_000) { compose.onAllNodes(hasText("到店立减 50 元")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("出示").performClick()
        val coupons = server.store.table("loyalty_customer_coupons")
        // The code shown must be the collect_qr_token of the single coupon row.
        compose.onNodeWithText(coupons.all().single().str("collect_qr_token")!!).assertExists()
        compose.onNodeWithText("确定").performClick()
        compose.onNodeWithText("删除").performClick()
        // The row's delete opens a dialog with its own delete button, and
        // hasAnyAncestor(isDialog()) picks the confirming one. The wait ends only when the coupon
        // table is empty.
        compose.onNode(hasText("删除") and hasAnyAncestor(isDialog())).performClick()
        compose.waitUntil(10_000) { coupons.all().isEmpty() }
    }
}
