/*
 * Walks the gift ledger across three screens inside one setContent, swapped by an int state that
 * the callbacks advance. The path runs from GiftRecordsScreen to GiftDetailScreen for the tapped
 * record, then to GiftRelationHistoryScreen for the peer. Two records with the same peer are
 * created through the API before composing, so the list has data on first load.
 */
package tech.brarerix.tekliname.feature.gift

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ManualGiftCreateBodyDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J32: the ledger lists this month's records with totals; a record opens its detail and the history with that person. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GiftLedgerTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    /**
     * Waits up to 20 seconds for any node whose text contains the given string.
     */
    private fun shows(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun recordsOpenTheirDetailAndTheHistoryWithThatPerson() {
        val server = StandInServer.started()
        // The friend logs in first only to obtain a user id. The second login makes the other
        // account the current user for the API calls and the screens.
        val friend = loginAs("13800138021", server).user!!.id
        loginAs("13800138020", server)
        val api = TekliNameApi(ApplicationProvider.getApplicationContext<Context>())
        // Using today's date keeps both records inside the current month that the ledger lists.
        val today = LocalDate.now().toString()
        runBlocking {
            api.createManualGift(ManualGiftCreateBodyDto("given", "李娜", amount = 600.0, eventDate = today, peerUserId = friend))
            api.createManualGift(ManualGiftCreateBodyDto("received", "李娜", amount = 300.0, eventDate = today, peerUserId = friend))
        }

        var screen by mutableIntStateOf(0)
        var openedId = 0
        compose.setContent {
            when (screen) {
                0 -> GiftRecordsScreen(AppLanguage.ZH, onOpenDetail = { id, _ -> openedId = id; screen = 1 })
                1 -> GiftDetailScreen(AppLanguage.ZH, openedId, "given", onBack = {}, onViewHistory = { screen = 2 })
                else -> GiftRelationHistoryScreen(AppLanguage.ZH, friend, onBack = {})
            }
        }
        // With 600 given and 300 received, the list's total reads ¥-300.00, which is received
        // minus given.
        shows("¥-300.00")
        // performScrollTo brings the record into view before it is clicked.
        compose.onNode(hasClickAction() and hasText("¥600.00")).performScrollTo().performClick()

        shows("李娜")
        compose.onNodeWithText("查看往来历史").performScrollTo().performClick()

        // The history sums both directions of giving with the same peer.
        shows("送出 ¥600.00 · 收到 ¥300.00")
    }
}
