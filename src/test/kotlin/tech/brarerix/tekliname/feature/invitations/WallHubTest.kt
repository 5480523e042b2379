/*
 * Checks that a host starting from the hub can create a session and bind it to their published
 * invitation. The test ends when there is exactly one wall_sessions row pointing at that
 * invitation.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WallHubTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aNewSessionIsBoundToAPublishedInvitation() {
        val server = StandInServer.started()
        // hostWithInvitation logs the host in and inserts a published invitation. The hub
        // therefore runs as that host, and the given title is what the bind list shows.
        val invitationId = server.hostWithInvitation(title = "阿依古丽的婚礼")
        compose.setContent { WallHubScreen(AppLanguage.ZH) }

        compose.waitForText("新建本场")
        compose.onNodeWithText("新建本场").performClick()
        compose.waitForText("关联请帖")
        compose.onNodeWithText("关联请帖").performClick()
        compose.waitForText("阿依古丽的婚礼")
        compose.onNodeWithText("阿依古丽的婚礼").performClick()

        // singleOrNull yields null while there are zero or several session rows, so the wait ends
        // only once exactly one row carries the invitation id.
        compose.waitFor { server.store.table("wall_sessions").all().singleOrNull()?.int("invitation_id") == invitationId }
        compose.waitForText("进入本场")
    }
}
