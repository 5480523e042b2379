/*
 * Follows the host's program control screen from creating a program to putting a queued guest on
 * stage. The screen creates the program row, while the guest row is inserted directly into the
 * store. The screen sees that guest only after a poll, so the test advances the main looper's
 * clock inside its wait.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import android.os.Looper
import java.time.Duration
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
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
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WallProgramControlTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aCreatedProgramGoesLiveAndPutsAQueuedGuestOnStage() {
        val server = StandInServer.started()
        val invitationId = server.hostWithInvitation()
        compose.setContent { WallProgramControlScreen(invitationId, AppLanguage.ZH, onBack = {}) }

        compose.waitForText("创建节目")
        // Picking the kind before creating the program is why the created row's kind must be
        // proposal.
        compose.onNodeWithText("求婚").performClick()
        compose.onNodeWithText("创建节目").performClick()
        compose.waitForText("入队码")
        val program = server.store.table("wall_programs").all().single()
        assertEquals("proposal", program.str("kind"))
        // A new program is expected to be live at once, and its generated join_code must be on
        // screen.
        assertEquals("live", program.str("status"))
        compose.onNodeWithText(program.str("join_code")!!).assertExists()

        // A guest joins the queue with the code (the guest side's join, done on the stand-in).
        val guest = server.store.table("wall_program_participants").insert(buildJsonObject {
            put("program_id", program.int("id"))
            put("display_name", "古丽")
            put("status", "waiting")
        })
        // The screen polls the program; let the clock run until a poll brings the guest.
        compose.waitFor {
            // Each check idles the main looper for one second of clock time, which lets the
            // screen's delayed poll run. Without it the inserted guest would never reach the UI.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            compose.onAllNodesWithText("古丽").fetchSemanticsNodes().isNotEmpty()
        }
        // performScrollTo brings the button into view before the click, in case it sits below the
        // visible part of the screen.
        compose.onNodeWithText("上场").performScrollTo().performClick()
        compose.waitFor {
            // The click is verified through the store: the participant inserted above must reach
            // status on_stage.
            server.store.table("wall_program_participants").get(guest.int("id")!!)?.str("status") == "on_stage"
        }
    }
}
