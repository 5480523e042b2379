package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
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
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.SearchHistoryStore
import tech.brarerix.tekliname.stub.StandInServer

/** J09: a keyword typed into the global search lists the matching templates and services and is kept in the history. */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun aKeywordListsMatchingTemplatesAndServicesAndIsKept() {
        StandInServer.started()
        val context = ApplicationProvider.getApplicationContext<Context>()
        SearchHistoryStore.clear(context)
        compose.setContent { GlobalSearchScreen(AppLanguage.ZH, rememberNavController()) }

        compose.onNode(hasSetTextAction()).performTextInput("婚礼")
        compose.onNodeWithText("搜索").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("红色喜庆婚礼")).fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("金色典雅婚礼").assertExists()
        compose.onNodeWithText("婚礼全程跟拍").assertExists()
        compose.onNodeWithText("童趣生日派对").assertDoesNotExist()
        assertEquals(listOf("婚礼"), SearchHistoryStore.displayed(context))
    }
}
