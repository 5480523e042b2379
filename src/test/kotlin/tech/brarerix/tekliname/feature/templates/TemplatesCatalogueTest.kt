/*
 * Tests the templates tab and My Templates against a fresh StandInServer's seed data. The first
 * test filters the catalogue by a category chip and then by a submitted search. The second holds
 * template 3 through newDraft and uses it from My Templates. That use must report template 3 to
 * onEditGuestWall and leave the user with a second invitation.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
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

/**
 * Uses the shared waitFor and waitForText helpers with the main-thread dispatcher.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TemplatesCatalogueTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())
    private val server = StandInServer.started()

    /**
     * An exact-text check that does not wait, for use inside waitFor conditions.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theTemplatesTabFiltersByCategoryAndSearch() {
        compose.setContent { TemplatesScreen(AppLanguage.ZH, null) }
        compose.waitForText("红色喜庆婚礼")
        compose.onNode(hasText("生日")).performClick()
        // The condition holds only once the birthday template shows and the wedding one has gone.
        compose.waitFor { shown("童趣生日派对") && !shown("红色喜庆婚礼") }
        // Resets the category so that the search is not limited to birthdays.
        compose.onNode(hasText("全部") ).performClick()
        compose.onNode(hasSetTextAction()).performTextInput("金色")
        // The search is submitted through the keyboard action, not applied while typing.
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitFor { shown("金色典雅婚礼") && !shown("红色喜庆婚礼") }
    }

    @Test
    fun myTemplatesListsAHeldTemplateAndUsesItForANewDraft() {
        val me = loginAs().user!!.id
        // Gives the user template 3, so it is listed under My Templates.
        newDraft(3)
        var opened: Pair<Int, Int>? = null
        compose.setContent { MyTemplatesScreen(AppLanguage.ZH, onEditGuestWall = { invitationId, templateId -> opened = invitationId to templateId }) }
        compose.waitForText("童趣生日派对")
        compose.onNode(hasText("使用")).performClick()
        compose.waitFor { opened != null }
        assertEquals(3, opened!!.second)
        // Two invitations: the one from newDraft(3) and the new draft made by 使用.
        assertEquals(2, server.store.table("invitations").where { it.int("user_id") == me }.size)
    }
}
