/*
 * Renders FlashSalesScreen over StandInServer data and records which ids its open callbacks
 * receive. The screen starts on the template list, where the service sale must not appear.
 * Switching to the service tab shows that sale, and each tap must hand over the id of the sale's
 * target.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer

/** J45: the flash sales list comes from the server by type, and a tap opens the sale's template or service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlashSalesTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun aSaleOpensItsTemplateAndTheServiceTabListsServiceSales() {
        StandInServer.started()
        var openedTemplate: Int? = null
        var openedService: Int? = null
        compose.setContent {
            FlashSalesScreen(
                language = AppLanguage.ZH,
                onBack = {},
                onOpenTemplate = { openedTemplate = it },
                onOpenService = { openedService = it },
                onOpenPackage = {},
            )
        }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("金色典雅婚礼 限时五折")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("婚礼跟拍立减一千").assertDoesNotExist()
        compose.onNodeWithText("金色典雅婚礼 限时五折").performClick()
        // The ids 2 and 881 are the targets of these sales in StandInServer's data.
        assertEquals(2, openedTemplate)

        compose.onNodeWithText("服务").performClick()
        // The service sale appears only after the tab switch, so the test waits for it again.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("婚礼跟拍立减一千")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("婚礼跟拍立减一千").performClick()
        assertEquals(881, openedService)
    }
}
