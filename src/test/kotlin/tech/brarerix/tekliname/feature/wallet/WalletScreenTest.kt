/*
 * Seeds a wallet balance for the logged-in user on a fresh StandInServer and renders WalletScreen.
 * It checks that the balance shows with two decimals and that the recharge flow creates one
 * wallet_recharge payment order that stays unpaid. The balance on screen must stay unchanged
 * afterwards. The class instruments the com.tencent.mm.opensdk package under Robolectric.
 */
package tech.brarerix.tekliname.feature.wallet

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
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
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J53: the wallet shows the server's balance; a recharge creates an order that stays unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class WalletScreenTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun balanceIsShownAndARechargeStaysUnpaid() {
        val server = StandInServer.started()
        loginAs("13800138002", server)
        // Only this one user exists after the login, and the wallet row is keyed by that user's
        // id.
        val me = server.store.table("users").all().single().int("id")!!
        // A balance of 88.0 is expected to show as ¥88.00.
        server.store.table("wallets").insert(buildJsonObject { put("id", me); put("balance", 88.0) })
        compose.setContent { WalletScreen(AppLanguage.ZH) }

        compose.waitUntil(10_000) { compose.onAllNodes(hasText("¥88.00")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("充值") and hasClickAction()).performClick()
        // 充值 opens the recharge step, and 确认充值 places the order.
        compose.onNode(hasText("确认充值") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { server.store.table("payment_orders").all().isNotEmpty() }

        // single() proves exactly one order was created.
        val order = server.store.table("payment_orders").all().single()
        assertEquals("wallet_recharge", order.str("kind"))
        assertEquals("unpaid", order.str("status"))
        // The order is still unpaid, so the balance must not have changed.
        compose.onNode(hasText("¥88.00")).assertExists()
    }
}
