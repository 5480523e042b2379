/*
 * Two milestone journeys for a logged-in owner. The first records today's memory from the hub and
 * expects it on the timeline. The second sends a widget-sync push and expects the pinned
 * invitation's countdown to be stored. The invitation helper writes published invitations with
 * event dates relative to today, so the expected day counts follow from LocalDate.now(). The first
 * test swaps hub and record screen through remembered state, while the second calls
 * MilestoneNotificationActionHandler directly and then reads MilestoneWidgetStore.
 */
package tech.brarerix.tekliname.feature.milestone

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.widget.MilestoneNotificationActionHandler
import tech.brarerix.tekliname.core.widget.MilestoneWidgetStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MilestoneJobsTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    /**
     * Waits up to twenty seconds for a node with this exact text.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** An invitation of the user's own, as the editor leaves it. */
    private fun invitation(server: StandInServer, owner: Int, title: String, eventDate: LocalDate): Int =
        server.store.table("invitations").insert(buildJsonObject {
            // event_date is written in ISO form through LocalDate.toString, and the returned id is
            // read from the inserted row.
            put("user_id", owner); put("title_zh", title); put("status", "published"); put("event_date", eventDate.toString())
        }).int("id")!!

    /** J60: from the hub, today's memory is recorded and then shows on the hub's timeline. */
    @Test
    fun aMemoryRecordedFromTheHubShowsOnItsTimeline() {
        val server = StandInServer.started()
        val me = loginAs("13800138060").user!!.id
        // The event is ten days in the past, and the recorded memory must point at this
        // invitation.
        val id = invitation(server, me, "阿依与买买提的婚礼", LocalDate.now().minusDays(10))

        compose.setContent {
            // null shows the hub. The id passed to onOpenTodayRecord switches to the record
            // screen, and closing that screen returns to the hub.
            var recording by remember { mutableStateOf<Int?>(null) }
            val current = recording
            if (current == null) {
                MilestoneHubScreen(
                    language = AppLanguage.ZH,
                    onOpenTodayRecord = { recording = it },
                    onOpenRecordDate = { _, _ -> },
                    onOpenPublicCounter = {},
                )
            } else {
                MilestoneRecordScreen(milestoneId = current, language = AppLanguage.ZH, onClose = { recording = null })
            }
        }
        waitFor("阿依与买买提的婚礼")
        compose.onNodeWithText("记录今天").performClick()
        waitFor("写下今天想记住的事…")
        compose.onNodeWithText("写下今天想记住的事…").performTextInput("第一次一起做抓饭")
        compose.onNodeWithText("保存").performScrollTo().performClick()

        // After saving, the hub is back and its timeline must list the new text. The single memory
        // row must carry today's date.
        waitFor("纪念时光轴")
        waitFor("第一次一起做抓饭")
        val memory = server.store.table("milestone_memories").all().single()
        assertEquals(id, memory.int("invitation_id"))
        assertEquals(LocalDate.now().toString(), memory.str("memory_date"))
    }

    /** J59: a widget-sync push makes the app fetch the pinned invitation's snapshot and store it for the widget. */
    @Test
    fun aSyncPushStoresThePinnedInvitationsCountdownForTheWidget() = runBlocking {
        val server = StandInServer.started()
        val me = loginAs("13800138059").user!!.id
        // The unpinned invitation is nearer, at three days out. The snapshot naming the pinned one
        // shows that the pin wins over nearness.
        invitation(server, me, "近的婚礼", LocalDate.now().plusDays(3))
        val pinned = invitation(server, me, "置顶的婚礼", LocalDate.now().plusDays(12))
        // The pin row uses the user's id as its own id.
        server.store.table("milestone_pins").insert(buildJsonObject { put("id", me); put("invitation_id", pinned) })
        val context = ApplicationProvider.getApplicationContext<Context>()

        MilestoneNotificationActionHandler.handle(context, buildJsonObject { put("action", "milestone_widget_sync") }, AppLanguage.ZH)

        // The store is read right after handle returns, so the snapshot must be saved by then. An
        // event twelve days out gives the countdown phase and 12 as the primary number.
        val snapshot = MilestoneWidgetStore.load(context)!!
        assertEquals(pinned, snapshot.invitationId)
        assertEquals("置顶的婚礼", snapshot.title)
        assertEquals("countdown", snapshot.display.phase)
        assertEquals(12, snapshot.display.primaryNumber)
    }
}
