/*
 * Runs PhotoWallScreen against StandInServer, once as the host uploading through a picker and once
 * as a user viewing a photo whose row forbids sharing. The upload test swaps in an
 * ActivityResultRegistryOwner from pickerAnswering through CompositionLocalProvider. The screen's
 * picker launch therefore returns a real temporary JPEG without any system UI. The stored row then
 * shows which user uploaded it for which invitation.
 */
package tech.brarerix.tekliname.feature.invitations

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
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
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs
import tech.brarerix.tekliname.testing.pickerAnswering

/** J14: the host uploads a photo from the picker; the server keeps it and the wall shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PhotoWallTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun anUploadedPhotoIsStoredAndShownOnTheWall() {
        val server = StandInServer.started()
        val host = loginAs("13800138031").user!!.id
        val invitationId = server.publishedInvitation(hostUserId = host)
        // A 64×48 JPEG is written to a temp file so the upload carries real image bytes.
        val photo = File.createTempFile("wall", ".jpg").apply {
            ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", this)
        }
        // The system photo picker answers with the chosen photo.
        val picker = pickerAnswering(listOf(Uri.fromFile(photo)))
        compose.setContent {
            // The owner must be provided around the screen so that its result launchers register
            // with the answering picker.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
                PhotoWallScreen(invitationId, AppLanguage.ZH, canUpload = true, isLoggedIn = true)
            }
        }
        compose.waitForText("还没有照片")
        // onNode needs exactly one match, and on the empty wall the upload action is the clickable
        // node tapped here.
        compose.onNode(hasClickAction()).performClick()

        compose.waitForText("1 张照片")
        // single() means the one upload created exactly one row.
        val stored = server.store.table("photo_wall").all().single()
        assertEquals(invitationId, stored.int("invitation_id"))
        assertEquals(host, stored.int("user_id"))
    }

    @Test
    fun aGuestSeesNoShareActionOnAPhotoTheServerDoesNotLetThemShare() {
        val server = StandInServer.started()
        // The user is logged in, but the invitation is created without hostUserId and the photo's
        // owner is a different id.
        loginAs("13800138033")
        val invitationId = server.publishedInvitation()
        server.store.table("photo_wall").insert(buildJsonObject {
            put("invitation_id", invitationId); put("user_id", 998); put("image_url", "${server.baseUrl}/uploads/photos/none.jpg")
            // can_share is false on this row, so the preview has to leave out the share action.
            put("can_share", false)
        })
        compose.setContent { PhotoWallScreen(invitationId, AppLanguage.ZH, canUpload = true, isLoggedIn = true) }
        compose.waitForText("1 张照片")
        val cells = compose.onAllNodes(hasClickAction())
        cells[cells.fetchSemanticsNodes().withIndex().maxBy { it.value.size.width * it.value.size.height }.index].performClick()

        compose.waitForText("保存")
        // 保存 showing while zero nodes carry 分享 proves the preview opened but without sharing.
        assertEquals(0, compose.onAllNodesWithText("分享").fetchSemanticsNodes().size)
    }
}
