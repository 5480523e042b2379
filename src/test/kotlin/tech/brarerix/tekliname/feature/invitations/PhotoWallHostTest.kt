/*
 * Exercises PhotoWallScreen as the invitation's host against rows written straight into
 * StandInServer's photo_wall table. Both tests treat the photo's grid cell as the clickable node
 * with the largest area and open its preview. The first test likes and then hides the photo,
 * polling the stored row after each step. The second stores two photos and swipes the preview
 * window to the next one.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import kotlinx.serialization.json.JsonArray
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

/** J14 (like, hide): the host opens a guest's photo from the wall, likes it and hides it; the server keeps both. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PhotoWallHostTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun theHostLikesAndHidesAGuestsPhoto() {
        val server = StandInServer.started()
        // The host's user id is reused as the invitation's host and later as the one entry
        // expected in liked_by.
        val host = loginAs("13800138032").user!!.id
        val invitationId = server.publishedInvitation(hostUserId = host)
        // A guest's upload, as the upload route stores it.
        val photo = server.store.table("photo_wall").insert(buildJsonObject {
            put("invitation_id", invitationId); put("user_id", 998); put("image_url", "${server.baseUrl}/uploads/photos/none.jpg")
            put("is_hidden", false); put("liked_by", JsonArray(emptyList()))
        }).int("id")!!
        compose.setContent { PhotoWallScreen(invitationId, AppLanguage.ZH, canUpload = true, isLoggedIn = true) }
        compose.waitForText("1 张照片")
        // The photo's cell is the largest thing to tap.
        val cells = compose.onAllNodes(hasClickAction())
        // Area is width × height of each clickable node's bounds; on a tie, maxBy keeps the first
        // node.
        cells[cells.fetchSemanticsNodes().withIndex().maxBy { it.value.size.width * it.value.size.height }.index].performClick()

        compose.waitForText("点赞")
        compose.onNodeWithText("点赞").performClick()
        // liked_by is compared as its JSON text, so it must hold exactly one entry, the host's id:
        // for id 7 the text would be [7].
        compose.waitFor { server.store.table("photo_wall").require(photo)["liked_by"].toString() == "[$host]" }

        // The hide toggle follows the close button in the preview's top bar.
        val buttons = compose.onAllNodes(hasClickAction())
        // The close button is the first clickable node whose content description contains 取消;
        // nodes without a description read as empty text.
        val close = buttons.fetchSemanticsNodes().indexOfFirst {
            it.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }.orEmpty().contains("取消")
        }
        // The clickable node right after close is taken as the hide toggle, which ties the test to
        // the top bar's order.
        buttons[close + 1].performClick()
        // The flag is read with str and compared to the text true.
        compose.waitFor { server.store.table("photo_wall").require(photo).str("is_hidden") == "true" }
    }

    @Test
    fun aOneFingerSwipeTurnsToTheNextPhoto() {
        val server = StandInServer.started()
        val host = loginAs("13800138034").user!!.id
        val invitationId = server.publishedInvitation(hostUserId = host)
        // Two rows owned by the host, with no is_hidden or liked_by given, and the wall should
        // list both.
        repeat(2) {
            server.store.table("photo_wall").insert(buildJsonObject {
                put("invitation_id", invitationId); put("user_id", host); put("image_url", "${server.baseUrl}/uploads/photos/none.jpg")
            })
        }
        compose.setContent { PhotoWallScreen(invitationId, AppLanguage.ZH, canUpload = true, isLoggedIn = true) }
        compose.waitForText("2 张照片")
        val cells = compose.onAllNodes(hasClickAction())
        cells[cells.fetchSemanticsNodes().withIndex().maxBy { it.value.size.width * it.value.size.height }.index].performClick()

        // The preview's counter reads position / total, starting at the first photo.
        compose.waitForText("1 / 2")
        // The gallery is the last window opened.
        compose.onAllNodes(isRoot()).onLast().performTouchInput { swipeLeft() }
        // One swipe left must move the counter from 1 / 2 to 2 / 2.
        compose.waitForText("2 / 2")
    }
}
