package tech.brarerix.tekliname.feature.notifications

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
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

/** J57 (announcements): the list filters by importance and a tap opens the announcement's detail, counted by the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnnouncementsTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theImportantFilterKeepsOneAndATapOpensItsDetail() {
        val server = StandInServer.started()
        compose.setContent {
            val nav = rememberNavController()
            NavHost(nav, startDestination = "announcements") {
                composable("announcements") { AnnouncementsScreen(AppLanguage.ZH, nav) }
                // The id is declared an Int argument, so getInt reads the same integer the list
                // navigates with.
                composable("announcement/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                    AnnouncementDetailScreen(it.arguments!!.getInt("id"), AppLanguage.ZH, nav)
                }
            }
        }
        waitForText("平台服务时间调整")
        // isSelectable singles out the filter chip from any other node carrying the same text.
        compose.onNode(hasText("重要") and isSelectable()).performClick()
        waitForText("春季婚礼季模板上新")
        compose.onNodeWithText("平台服务时间调整").assertDoesNotExist()

        compose.onNodeWithText("全部").performClick()
        compose.onNodeWithText("平台服务时间调整").performClick()
        // This waits on the stored row rather than the screen, because the click counter is raised
        // on the server side.
        compose.waitUntil(10_000) { server.store.table("announcements").get(812)!!.int("click_count") == 1 }
        waitForText("自本月起，客服在线时间调整为每天 9:00–21:00，节假日照常服务。")
        compose.onNodeWithText("2026-02-15").assertExists()
        val row = server.store.table("announcements").get(812)!!
        assertEquals(1, row.int("click_count"))
        // Both counters are exactly one, so opening the detail once counted one click and one
        // view, with no double counting.
        assertEquals(1, row.int("view_count"))
    }
}
