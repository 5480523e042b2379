/*
 * Exercises accepting a wall operator invite code. The host issues a code through TekliNameApi,
 * then a second user logs in. The accept screen is first fed a code that must be refused, then the
 * real code, and the test checks the stored operator row.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WallOperatorAcceptTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun anInviteCodeMakesTheUserAnOperatorAndOpensControl_aWrongOneIsRefused() {
        val server = StandInServer.started()
        val invitationId = server.hostWithInvitation()
        val api = TekliNameApi(ApplicationProvider.getApplicationContext<Context>())
        // This call runs while the host from hostWithInvitation is still the logged-in user, so
        // the host issues the code. Logging in the operator on the next line must come after it.
        val code = runBlocking { api.inviteWallOperator(invitationId, false, "assistant", true) }.inviteCode!!
        val operator = loginAs("13900000002", server).user!!.id

        // link is Compose state, so assigning it later recomposes the screen with a new code
        // without calling setContent again.
        var link by mutableStateOf("ZZ-ZZ99")
        var opened: Int? = null
        compose.setContent {
            WallOperatorAcceptScreen(link, AppLanguage.ZH, isLoggedIn = true, onBack = {}, onRequestLogin = {}, onOpenControl = { opened = it })
        }
        compose.waitForText("邀请码无效或已过期")

        // The lowercased code must still be accepted, which relies on the screen normalizing case
        // before lookup. Acceptance is seen through onOpenControl receiving the invitation id.
        link = code.lowercase()
        compose.waitFor { opened == invitationId }
        val row = server.store.table("wall_operators").where { it.int("user_id") == operator }.single()
        assertEquals(invitationId, row.int("invitation_id"))
        // row[...] is a JSON element, and a JSON string would print with quotes, so this checks
        // for an unquoted true.
        assertEquals("true", row["can_control_activity"].toString())
    }
}
