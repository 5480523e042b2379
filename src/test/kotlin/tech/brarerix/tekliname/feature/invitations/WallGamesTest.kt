/*
 * Drives two guest-side wall screens against a StandInServer with a guest logged in. One test
 * seeds an open shake game and checks that a tap records one shake. The other seeds a program and
 * checks that joining its queue and uploading a picked video each write one row. Rows go straight
 * into the server's store before setContent, and each check reads the store only after the screen
 * shows its confirmation text, so the order seed, compose, wait, assert matters.
 */
package tech.brarerix.tekliname.feature.invitations

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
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
import tech.brarerix.tekliname.testing.pickerAnswering

/** J16: a guest counts in the host's shake game and joins a stage program by its code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WallGamesTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aShakeCountsForTheGuestOnceTheHostOpensTheGame() {
        val server = StandInServer.started()
        loginAs("13800138051")
        val invitationId = server.publishedInvitation()
        // The host has opened the shake game on the wall.
        server.store.table("wall_setup").insert(buildJsonObject {
            // The wall_setup row is keyed by the invitation id itself, and both shake_enabled and
            // shake_open are true, which is the opened-game state the comment above describes.
            put("id", invitationId); put("shake_enabled", true); put("shake_open", true)
        })
        compose.setContent { WallShakeScreen(invitationId, AppLanguage.ZH) {} }

        compose.waitForText("用力摇一摇！")
        // The test taps the button instead of moving the device. The tap must end with exactly one
        // wall_shakes row whose shake_count is 1, because single() fails on zero or several rows.
        compose.onNodeWithText("用力摇一摇！").performClick()
        compose.waitForText("已加入奖池")
        assertEquals(1, server.store.table("wall_shakes").all().single().int("shake_count"))
    }

    @Test
    fun aGuestJoinsTheProgramQueueByItsCodeAndUploadsAVideo() {
        val server = StandInServer.started()
        loginAs("13800138052")
        val invitationId = server.publishedInvitation()
        server.store.table("wall_programs").insert(buildJsonObject {
            // The stored join code is BD2024 while the screen is opened with bd-2024, so the
            // lookup has to match regardless of case and the dash.
            put("invitation_id", invitationId); put("join_code", "BD2024"); put("kind", "birthday")
            put("title", "寿星上台"); put("status", "waiting")
        })
        // The system picker answers with a video.
        val video = Uri.fromFile(File.createTempFile("program", ".mp4").apply { writeBytes(ByteArray(4096)) })
        // pickerAnswering yields an ActivityResultRegistryOwner that answers with the temp video's
        // Uri. Providing it through LocalActivityResultRegistryOwner below is what lets the upload
        // button's picker launch receive that answer.
        val picker = pickerAnswering(video)
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
                WallProgramJoinScreen("bd-2024", AppLanguage.ZH, isLoggedIn = true, onClose = {})
            }
        }

        compose.waitForText("寿星上台")
        // The name field is found by its placeholder text, so changing that hint breaks this
        // lookup.
        compose.onNodeWithText("怎么称呼您").performTextInput("阿依古丽")
        compose.onNodeWithText("加入队列").performClick()
        compose.waitForText("已加入队列")
        assertEquals("阿依古丽", server.store.table("wall_program_participants").all().single().str("display_name"))

        // Upload comes only after joining. The 4096-byte mp4 must produce exactly one
        // wall_program_media row whose media_type is video.
        compose.onNodeWithText("上传视频").performClick()
        compose.waitForText("已上传")
        assertEquals("video", server.store.table("wall_program_media").all().single().str("media_type"))
    }
}
