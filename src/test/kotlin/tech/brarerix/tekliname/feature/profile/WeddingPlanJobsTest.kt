package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanCreateBodyDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J51 and J52: a wedding plan made in the create screen is on the list and its board, and gets a host; a segment added to a plan is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WeddingPlanJobsTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    /**
     * Matches substrings, so a date or a name inside a longer line also ends the wait; fails after
     * 20 seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Types a date (MMddyyyy) into the picker dialog of the date field with this label. */
    private fun pickDate(label: String, date: String) {
        // The clickable node is the child of the node holding the label, so the field itself opens
        // the dialog, not the label text.
        compose.onNode(hasClickAction() and hasParent(hasText(label))).performScrollTo().performClick()
        // The picker opens in calendar mode; switching to text input lets a typed value replace
        // tapping through months.
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        // The eight digits are month, day and year; the field labelled Date in text mode takes
        // them without separators.
        compose.onNode(hasSetTextAction() and hasText("Date")).performTextReplacement(date)
        // The confirm button is found by its literal label text.
        compose.onNodeWithText("Tamam").performClick()
    }

    @Test
    fun aPlanCreatedInTheFormIsListedWithItsPresetSegment() {
        val server = StandInServer.started()
        loginAs("13800138020")
        // Index 0 is the create form, 1 the list, 2 the board and anything else the contacts
        // screen. Writing it recomposes the content.
        var screen by mutableIntStateOf(0)
        var createdId: Int? = null
        compose.setContent {
            when (screen) {
                // createdId is set before the index changes, so the board and contacts branches
                // can force-unwrap it.
                0 -> WeddingPlanCreateScreen(AppLanguage.ZH, onDone = { createdId = it; screen = 1 })
                1 -> WeddingPlansListScreen(AppLanguage.ZH, onOpenPlan = { screen = 2 }, onCreate = {})
                2 -> WeddingPlanBoardScreen(
                    planId = createdId!!, language = AppLanguage.ZH,
                    onBookSegment = { _, _, _, _, _, _, _ -> }, onEditSegment = {}, onOpenContacts = { screen = 3 },
                    onEditPlan = {}, onCreateSegment = {}, onPickTemplate = {}, onOpenEditor = {}, onOpenOrder = {},
                )
                else -> WeddingPlanContactsScreen(createdId!!, AppLanguage.ZH)
            }
        }

        // The wedding preset comes first; its wedding and 商量 dates are picked in the date dialog.
        waitForText("婚礼")
        // The first 下一步 accepts the preset already selected on the form.
        compose.onNodeWithText("下一步").performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("新郎姓名")).performTextInput("阿依古丽")
        pickDate("婚礼日期", "12202026")
        pickDate("商量日期", "12102026")
        // Waiting for the 商量 date on screen confirms the second dialog was applied before moving
        // on.
        waitForText("2026-12-10")
        compose.onNodeWithText("下一步").performScrollTo().performClick()
        compose.onNodeWithText("创建计划").performScrollTo().performClick()
        // onDone only fires after creation, so a non-null id means the server row exists.
        compose.waitUntil(20_000) { createdId != null }

        val plan = server.store.table("wedding_plans").all().single()
        assertEquals(createdId, plan.int("id"))
        assertEquals("wedding", plan.str("event_type"))
        assertEquals("阿依古丽", plan.str("groom_name"))
        assertEquals("2026-12-20", plan.str("wedding_date"))
        // The offset is the day count from the 商量 date to the wedding date: the dates picked above
        // are ten days apart, so 10.
        assertEquals(10, plan.int("shangliang_offset_days"))
        // Maps each of this plan's segments from key to date. Equality with a two-entry map means
        // the preset made exactly these two segments and no others.
        val dates = server.store.table("wedding_plan_segments").where { it.int("plan_id") == createdId }.associate { it.str("segment_key") to it.str("event_date") }
        assertEquals(mapOf("shangliang" to "2026-12-10", "wedding_banquet" to "2026-12-20"), dates)

        // The list shows the new plan under its title and name; it opens the plan's board.
        waitForText("阿依古丽")
        compose.onNodeWithText("阿依古丽").performClick()
        waitForText("编辑计划")
        // The first scrollable node is taken as the board. Lazy lists compose only visible items,
        // so performScrollToNode is needed before an item can be found.
        val board = compose.onAllNodes(hasScrollToNodeAction()).onFirst()
        board.performScrollToNode(hasText("婚宴"))

        // From the board, a host is added to the plan's contacts; each role button shows its own name.
        board.performScrollToNode(hasText("婚礼联系人"))
        compose.onNodeWithText("婚礼联系人").performClick()
        compose.onNode(hasSetTextAction() and hasText("姓名")).performTextInput("买买提")
        compose.onNodeWithText("账房（收礼人）").assertExists()
        compose.onNodeWithText("其他").assertExists()
        // The role button picked here must be stored as host, not the other role labels checked
        // above.
        compose.onNodeWithText("主持人").performClick()
        compose.onNodeWithText("保存联系人").performScrollTo().performClick()
        // Waits for any contact row, then single() fails if the save produced more than one.
        compose.waitUntil(20_000) { server.store.table("wedding_plan_contacts").all().isNotEmpty() }
        val contact = server.store.table("wedding_plan_contacts").all().single()
        assertEquals("买买提", contact.str("name"))
        assertEquals("host", contact.str("role"))
        assertEquals(createdId, contact.int("plan_id"))
    }

    @Test
    fun aSegmentAddedToAPlanIsStored() {
        val server = StandInServer.started()
        loginAs("13800138021")
        val api = TekliNameApi(ApplicationProvider.getApplicationContext<Context>())
        // The plan is made through the API, skipping the create form. Its id is what the segment
        // form receives as segmentId.
        val planId = runBlocking { api.createWeddingPlan(WeddingPlanCreateBodyDto(weddingDate = "2030-05-01", eventType = "wedding")) }.id
        compose.setContent {
            WeddingPlanSegmentCreateScreen(segmentId = planId, language = AppLanguage.ZH, onDone = {})
        }

        // Without a name the segment is refused with its message.
        waitForText("2030-05-01")
        compose.onNodeWithText("添加环节").performScrollTo().performClick()
        waitForText("请输入环节名称")
        // Dismisses the message shown for the missing name, so the name field can be typed into.
        compose.onNodeWithText("确定").performClick()
        compose.onNode(hasSetTextAction() and hasText("环节名称")).performTextInput("敬茶")
        compose.onNodeWithText("添加环节").performScrollTo().performClick()

        compose.waitUntil(20_000) { server.store.table("wedding_plan_segments").all().isNotEmpty() }
        val segment = server.store.table("wedding_plan_segments").all().single()
        assertEquals(planId, segment.int("plan_id"))
        assertEquals("敬茶", segment.str("title_zh"))
        // The segment takes the plan's wedding date, since no other date was chosen on the form.
        assertEquals("2030-05-01", segment.str("event_date"))
    }

    @Test
    fun editsSurviveARecreatedCompositionOfTheSegmentForm() {
        val server = StandInServer.started()
        loginAs("13800138022")
        val api = TekliNameApi(ApplicationProvider.getApplicationContext<Context>())
        val planId = runBlocking { api.createWeddingPlan(WeddingPlanCreateBodyDto(weddingDate = "2030-05-01", eventType = "wedding")) }.id
        var round by mutableIntStateOf(0)
        compose.setContent {
            // Changing round disposes this composition and builds a new one, so state held only by
            // remember in the form is lost.
            key(round) { WeddingPlanSegmentCreateScreen(segmentId = planId, language = AppLanguage.ZH, onDone = {}) }
        }

        // The venue binding and a hidden timeline are chosen, then the form is composed anew (as on
        // rotation) while its view model stays.
        waitForText("2030-05-01")
        compose.onNode(hasSetTextAction() and hasText("环节名称")).performTextInput("敬茶")
        compose.onNodeWithText("场地").performScrollTo().performClick()
        // onNode demands exactly one match, so this assumes the form shows a single toggleable
        // control.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        round = 1
        compose.waitForIdle()
        // After the new composition the button may be disabled until the form has its data again,
        // so the click waits for it to be enabled.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("添加环节") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("添加环节").performScrollTo().performClick()

        compose.waitUntil(20_000) { server.store.table("wedding_plan_segments").all().isNotEmpty() }
        val segment = server.store.table("wedding_plan_segments").all().single()
        assertEquals("venue", segment.str("service_binding_key"))
        // toString of a JSON boolean false is false without quotes, so this passes for a stored
        // boolean false, not for the string "false".
        assertEquals("false", segment["show_on_timeline"].toString())
    }
}
