/*
 * Composes GiftSendScreen for an invitation inserted straight into StandInServer, picks an amount
 * and a blessing, and confirms. With no WeChat to pay through, the screen reports the payment as
 * unfinished. The test then reads the gifts and payment_orders tables to check that the gift and
 * its order were still stored.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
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

/** J31: a cash gift with a blessing is created on the server and stays unpaid without WeChat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class GiftSendScreenTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aGiftIsStoredAndWaitsForPaymentWhenWeChatIsUnavailable() {
        val server = StandInServer.started()
        loginAs("13800138002")
        // insert returns the stored row, and the screen needs that row's id as an Int.
        val invitation = server.store.table("invitations").insert(buildJsonObject { put("title", "婚礼"); put("owner_id", 1) })

        compose.setContent { GiftSendScreen(invitation.str("id")!!.toInt(), AppLanguage.ZH, isLoggedIn = true) }
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("百年好合，永结同心")).fetchSemanticsNodes().isNotEmpty() }
        // Tapping the 500 preset sets the amount, which the server stores as 500.0.
        compose.onNodeWithText("500").performClick()
        compose.onNodeWithText("百年好合，永结同心").performScrollTo().performClick()
        compose.onNodeWithText("确认随礼").performScrollTo().performClick()

        compose.waitUntil(20_000) { compose.onAllNodes(hasText("支付未完成")).fetchSemanticsNodes().isNotEmpty() }
        val gift = server.store.table("gifts").all().single()
        assertEquals("500.0", gift.str("amount"))
        assertEquals("百年好合，永结同心", gift.str("message"))
        assertEquals("pending", gift.str("status"))
        // Exactly one unpaid payment order was created for the gift.
        assertEquals(1, server.store.table("payment_orders").where { it.str("status") == "unpaid" }.size)
    }
}
