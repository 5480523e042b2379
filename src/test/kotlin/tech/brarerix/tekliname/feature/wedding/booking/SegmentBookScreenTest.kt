/*
 * Inserts a wedding plan and a pending main_banquet segment into a fresh StandInServer. It then
 * hosts SegmentBookScreen inside a NavHost that starts on a plain board screen and navigates to
 * the segment-book route. The test picks a venue and a time, confirms the booking, and closes the
 * success dialog. That must call onBooked once, pop back to board, and leave the segment booked at
 * 18:00.
 */
package tech.brarerix.tekliname.feature.wedding.booking

import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import java.time.LocalDate
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.editor.waitFor
import tech.brarerix.tekliname.feature.editor.waitForText
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J52: booking a vendor on the segment-book route marks the plan's segment booked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SegmentBookScreenTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())
    /**
     * The server is started when the test instance is built, before loginAs and the inserts.
     */
    private val server = StandInServer.started()

    @Test
    fun bookingAVendorMarksTheSegmentBooked() {
        val me = loginAs().user!!.id
        // The date is 30 days ahead, so the booking date is always in the future.
        val date = LocalDate.now().plusDays(30).toString()
        // insert returns the stored row, which carries its assigned id.
        val planId = server.store.table("wedding_plans").insert(buildJsonObject { put("user_id", me); put("wedding_date", date) }).int("id")!!
        // The segment starts as pending with venue booking mode, which is the state the booking
        // must change.
        val segmentId = server.store.table("wedding_plan_segments").insert(buildJsonObject {
            put("plan_id", planId); put("segment_key", "main_banquet"); put("event_date", date); put("event_time", "18:00")
            put("venue_type", "hotel_hall"); put("booking_mode", "venue"); put("status", "pending")
        }).int("id")!!
        var booked = 0
        compose.setContent {
            val nav = rememberNavController()
            // A board start destination gives the booking screen something to pop back to.
            NavHost(nav, startDestination = "board") {
                composable("board") { Text("board") }
                // The route declares the same arguments and defaults as the one the screen is
                // reached by, so it can read planId, segmentId, date, time, booking_mode and
                // replace.
                composable(
                    "wedding_plans/segment_book/{planId}/{segmentId}?date={date}&time={time}&booking_mode={booking_mode}&replace={replace}",
                    arguments = listOf(
                        navArgument("planId") { type = NavType.IntType },
                        navArgument("segmentId") { type = NavType.IntType },
                        navArgument("date") { type = NavType.StringType; defaultValue = "" },
                        navArgument("time") { type = NavType.StringType; defaultValue = "" },
                        navArgument("booking_mode") { type = NavType.StringType; defaultValue = "venue" },
                        navArgument("replace") { type = NavType.BoolType; defaultValue = false },
                    ),
                ) { SegmentBookScreen(AppLanguage.ZH, nav, onBooked = { booked++ }) }
            }
            // Navigates once on first composition. 18%3A00 is 18:00 with the colon URL-encoded.
            // booking_mode and replace fall back to venue and false.
            LaunchedEffect(Unit) { nav.navigate("wedding_plans/segment_book/$planId/$segmentId?date=$date&time=18%3A00") }
        }
        // A seeded venue hall, which shows that the venue list has loaded.
        compose.waitForText("玫瑰厅")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("选择时间"))
        // Picks the time slot of the first listed venue.
        compose.onAllNodes(hasText("选择时间")).onFirst().performClick()
        compose.waitForText("下一步")
        compose.onNode(hasText("下一步")).performClick()
        compose.onNode(hasText("确认预约")).performClick()
        compose.waitForText("预约成功")
        compose.onNode(hasText("确定")).performClick()
        // After the success dialog closes, the screen is expected to pop back to the board
        // destination.
        compose.waitForText("board")

        assertEquals(1, booked)
        val segment = server.store.table("wedding_plan_segments").require(segmentId)
        assertEquals("booked", segment.str("status"))
        // The segment's time stays at the 18:00 passed in the route.
        assertEquals("18:00", segment.str("event_time"))
    }
}
