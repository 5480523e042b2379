package tech.brarerix.tekliname.feature.templates

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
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
import tech.brarerix.tekliname.feature.editor.newDraft
import tech.brarerix.tekliname.feature.editor.waitFor
import tech.brarerix.tekliname.feature.editor.waitForText
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TemplateDetailTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())
    private val server = StandInServer.started()

    @Test
    fun favouriteReviewAndUseTheTemplate() {
        val me = loginAs().user!!.id
        newDraft(1) // a free template is held once used, so it may be reviewed
        compose.setContent {
            val nav = rememberNavController()
            NavHost(nav, startDestination = "detail") {
                composable("detail") { TemplateDetailScreen(1, AppLanguage.ZH, nav, isLoggedIn = true, currentUserId = me) }
                composable(
                    "editor/{invitationId}/{templateId}",
                    arguments = listOf(navArgument("invitationId") { type = NavType.IntType }, navArgument("templateId") { type = NavType.IntType }),
                ) { EditorRoute(AppLanguage.ZH, nav) }
            }
        }
        compose.waitForText("写评价")
        compose.onNode(hasContentDescription("我的收藏")).performClick()
        compose.waitFor { server.store.table("favorites").where { it.int("user_id") == me && it.int("object_id") == 1 }.isNotEmpty() }

        compose.onNode(hasText("写评价")).performScrollTo().performClick()
        compose.waitForText("提交评价")
        compose.onNode(hasText("提交评价")).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("很喜欢这个模板")
        compose.onNode(hasText("提交评价")).performClick()
        compose.waitForText("很喜欢这个模板")

        compose.onNode(hasText("使用模板")).performClick()
        compose.waitForText("编辑请帖")
        assertEquals(2, server.store.table("invitations").where { it.int("user_id") == me }.size)
    }
}
