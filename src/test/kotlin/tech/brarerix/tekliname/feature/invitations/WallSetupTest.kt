/*
 * Covers the host's wall setup screen: accepting a venue co-host offer, adding an operator by
 * phone number, and refreshing the pair code. Each test logs users in and seeds rows through
 * StandInServer before setContent. It then checks both the screen text and the store rows that the
 * screen's actions change.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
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

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WallSetupTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun theHostAcceptsAVenueOfferAndAddsAnOperatorByPhone() {
        val server = StandInServer.started()
        // The operator logs in first and hostWithInvitation logs the host in after, so the screen
        // runs as the host while operator keeps the other user's id.
        val operator = loginAs("13900000002", server).user!!.id
        val invitationId = server.hostWithInvitation()
        // A venue asks to co-host (made by the venue's side).
        val offer = server.store.table("wall_cohost_offers").insert(buildJsonObject {
            put("invitation_id", invitationId)
            put("status", "pending")
            put("merchant_name", "天山宴会厅")
        })
        compose.setContent { WallSetupScreen(invitationId, AppLanguage.ZH, onBack = {}, onControl = {}, onProgram = {}) }

        compose.waitForText("场馆：天山宴会厅")
        // The offer is checked by its id in the store. Afterwards the empty pending-list text must
        // replace the offer.
        compose.onNodeWithText("同意").performScrollTo().performClick()
        compose.waitFor { server.store.table("wall_cohost_offers").get(offer.int("id")!!)?.str("status") == "accepted" }
        compose.waitForText("暂无待处理申请")

        // onNode needs a single match, so this relies on the phone field being the only text input
        // on the screen.
        compose.onNode(hasSetTextAction()).performScrollTo().performTextInput("13900000002")
        compose.onNodeWithText("添加协管员").performScrollTo().performClick()
        compose.waitForText("用户0002")
        // Exactly one operator row for this invitation must exist, and it must point at the
        // operator's user id.
        compose.waitFor {
            server.store.table("wall_operators").where { it.int("invitation_id") == invitationId }.singleOrNull()?.int("user_id") == operator
        }
    }

    @Test
    fun refreshingThePairCodeIssuesANewOne() {
        val server = StandInServer.started()
        val invitationId = server.hostWithInvitation()
        compose.setContent { WallSetupScreen(invitationId, AppLanguage.ZH, onBack = {}, onControl = {}, onProgram = {}) }
        // The setup row is keyed by the invitation id and is read only once it exists. Its
        // pair_code becomes the before value.
        compose.waitFor { server.store.table("wall_setup").get(invitationId) != null }
        val before = server.store.table("wall_setup").get(invitationId)!!.str("pair_code")!!
        compose.waitForText(before)

        // The refresh button follows the "配对码" label.
        val nodes = compose.onAllNodes(hasText("配对码") or hasClickAction())
        val label = nodes.fetchSemanticsNodes().indexOfFirst { it.config.getOrElseNullable(SemanticsProperties.Text) { null }?.joinToString() == "配对码" }
        nodes[label + 1].performScrollTo().performClick()
        // Success means the stored pair_code has changed and the new value is shown on screen.
        compose.waitFor { server.store.table("wall_setup").get(invitationId)!!.str("pair_code") != before }
        compose.waitForText(server.store.table("wall_setup").get(invitationId)!!.str("pair_code")!!)
    }
}
