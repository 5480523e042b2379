package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.SearchHistoryStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

/** J09: a keyword typed into the global search lists the matching templates and services and is kept in the history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GlobalSearchTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aKeywordListsMatchingTemplatesAndServicesAndIsKept() {
        StandInServer.started()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The history is cleared before rendering because the last assertion expects exactly one
        // entry, and anything kept from an earlier test would break it.
        SearchHistoryStore.clear(context)
        compose.setContent { GlobalSearchScreen(AppLanguage.ZH, rememberNavController()) }

        compose.onNode(hasSetTextAction()).performTextInput("婚礼")
        // Requiring a click action as well as the text tells the search button apart from any
        // plain text node showing the same word.
        compose.onNode(hasText("搜索") and hasClickAction()).performClick()
        // Results load asynchronously, so the test polls for up to 10 seconds for the first
        // expected title before checking the others.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("红色喜庆婚礼")).fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("金色典雅婚礼").assertExists()
        // This result may lie below the visible area; performScrollToNode fails when no matching
        // node exists, so the scroll also proves it is listed.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("婚礼全程跟拍"))
        // A template that does not match the keyword must not be shown.
        compose.onNodeWithText("童趣生日派对").assertDoesNotExist()
        assertEquals(listOf("婚礼"), SearchHistoryStore.displayed(context))
    }
}
