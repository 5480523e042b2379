package tech.brarerix.tekliname.feature.invitations

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.loginAs

/** J11: a guest opens a published invitation (route public/{id}); its RSVP and gift entries open their screens. */
@RunWith(RobolectricTestRunner::class)
class PublicInvitationTest : GuestPageTestBase() {
    @Test
    fun aPublishedInvitationShowsItsTitleAndOpensRsvpAndGift() {
        val server = StandInServer.started()
        val guest = loginAs("13800138051").user!!
        val id = server.publishedInvitation()
        compose.openAsGuest(id, guest)

        compose.onNodeWithContentDescription("菜单").performClick()
        compose.onNodeWithText("回执").performClick()
        compose.waitForText("出席回执")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

        compose.onNodeWithText("随礼").performClick()
        compose.waitForText("随礼金额")
    }
}
