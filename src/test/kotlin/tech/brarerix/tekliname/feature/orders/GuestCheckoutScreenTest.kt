package tech.brarerix.tekliname.feature.orders

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import java.time.Duration
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

/** Guest checkout (J37) from GuestCheckoutScreen, the GuestCheckout deep link's screen, on a seeded link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GuestCheckoutScreenTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>(MainThreadTestDispatcher())
    private val server = StandInServer.started()

    /**
     * Polls with a 15 second limit, advancing the main looper by 100 ms each round so delayed work
     * runs between Compose idles. The text may match part of a longer label.
     */
    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "\"$text\" not shown in time" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
        }
    }

    /**
     * The suffix goes into the first editable field on screen, then the first clickable 验证 node is
     * tapped. Nothing here waits, so callers wait for the result text themselves.
     */
    private fun verifyWith(suffix: String) {
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(suffix)
        compose.onAllNodes(hasText("验证") and hasClickAction()).onFirst().performClick()
    }

    @Test
    fun aWrongPhoneSuffixIsRefusedAndTheRightOneUnlocksTheCoupon() {
        compose.setContent { GuestCheckoutScreen(token = "gc-demo-1", language = AppLanguage.ZH, onClose = {}) }
        waitForText("MO20261216001")
        // The wrong suffix is refused before the right one is tried in the same session, which
        // shows that a retry after a failure still succeeds.
        verifyWith("0000")
        waitForText("手机号后四位不正确")
        verifyWith("5678")
        waitForText("验证成功")
        compose.onAllNodes(hasText("满2000减200")).onFirst().performScrollTo().performClick()
        waitForText("已优惠")
        // The chosen coupon is stored on the checkout row as a whole object, here with id 501.
        val applied = server.store.table("guest_checkouts").all().single()["applied_coupon"] as JsonObject
        assertEquals(501, applied.int("id"))
    }

    @Test
    fun thePreOrderTabListsTheMenuWithPricesAndAddsADish() {
        compose.setContent { GuestCheckoutScreen(token = "gc-demo-1", language = AppLanguage.ZH, onClose = {}) }
        waitForText("MO20261216001")
        verifyWith("5678")
        waitForText("验证成功")
        // More than one node may read 预点餐, so only the first clickable one is tapped as the tab.
        compose.onAllNodes(hasText("预点餐") and hasClickAction()).onFirst().performClick()
        waitForText("¥1288.00")
        compose.onAllNodes(hasText("手抓饭") and hasClickAction()).onFirst().performScrollTo().performClick()
        // Adding one dish sets the subtotal to that dish's price, and the stored pre-order then
        // holds exactly one line, for menu item 701.
        waitForText("已点 1 项，小计 ¥68.00")
        val lines = server.store.table("guest_checkouts").all().single()["pre_order_lines"]!!.jsonArray
        assertEquals(701, lines.single().jsonObject.int("menu_item_id"))
    }
}
