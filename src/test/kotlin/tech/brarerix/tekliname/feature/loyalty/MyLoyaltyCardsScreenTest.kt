package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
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
        compose.onNode(hasText("充值") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("¥200 +¥20")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("¥200 +¥20").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("待支付", substring = true)).fetchSemanticsNodes().isNotEmpty() }

        val order = server.store.table("loyalty_recharge_orders").all().single()
        assertEquals("unpaid", order.str("status"))
        assertEquals("200", order.str("amount"))
    }
}
