/*
 * Exercises the services tab against a fresh StandInServer's seeded catalogue. The tests open a
 * service page, open a package page whose booking first fails as a guest and then succeeds once
 * logged in, open the host market, and check the package section's paging. The class runs on a
 * 1600dp-tall screen so that more rows are composed at once. Each test waits on visible text or on
 * server tables rather than on fixed delays.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tech.brarerix.tekliname.TekliNameApplication
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.editor.waitFor
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** J39: the services tab lists the seeded catalogue and opens a service's page, a package's page and the host market. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h1600dp")
class ServicesScreenTest {
    @get:Rule val compose = createComposeRule()

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theTabListsTheSeededServicesAndOpensOne() {
        // Only the seeded catalogue is needed here, so the returned server is not kept.
        StandInServer.started()
        compose.setContent { ServicesScreen(AppLanguage.ZH) }
        waitForText("婚礼策划全案")
        waitForText("婚宴场地预订")
        // The list row and the detail page's description are asserted as separate texts, which
        // shows the page has opened.
        compose.onNodeWithText("婚礼策划全案").performClick()
        waitForText("立即预约")
        waitForText("从方案到执行的一站式婚礼策划")
    }

    @Test
    @Config(application = TekliNameApplication::class)
    fun aPackageRowOpensThePackagePageWhoseBookingGoesToTheMerchant() {
        val server = StandInServer.started()
        compose.setContent { ServicesScreen(AppLanguage.ZH) }
        waitForText("婚礼摄影套餐")
        // Scrolls the first scrollable container until the package row is in view, so that the
        // click lands on it.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("婚礼摄影套餐"))
        compose.onNodeWithText("婚礼摄影套餐").performClick()
        // The package page (titled 套餐) replaces the list and its host button.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("主持人")).fetchSemanticsNodes().isEmpty() }
        waitForText("婚礼摄影套餐")

        // A guest's booking is refused, and the page says why; once logged in it reaches the merchant.
        compose.onNodeWithText("立即预约").performClick()
        // Polls until a toast has been shown. The expected text is the message returned for a
        // request that carries no login.
        compose.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("身份认证信息未提供或已过期", ShadowToast.getTextOfLatestToast())
        // The login happens after the screen is composed, so the second tap is the one that is
        // expected to reach the merchant.
        loginAs("13800138091")
        compose.onNodeWithText("立即预约").performClick()
        compose.waitFor { server.store.table("merchant_conversations").all().isNotEmpty() }
        // single() fails on zero or several rows, so the refused guest tap must have created no
        // conversation.
        assertEquals("booking", server.store.table("merchant_conversations").all().single().str("intent"))
    }

    @Test
    fun theHostButtonOpensTheHostMarket() {
        StandInServer.started()
        compose.setContent { ServicesScreen(AppLanguage.ZH) }
        compose.onNodeWithText("主持人").performClick()
        waitForText("古丽娜尔")
    }

    @Test
    fun thePackageSectionAsksForTheNextPageOnlyWhenItsEndIsInView() {
        val server = StandInServer.started()
        // Forty packages whose names share one prefix, so rows() counts only these. At 20 per page
        // they make two pages.
        repeat(40) { server.store.table("packages").insert(buildJsonObject { put("name", "测试套餐$it") }) }
        compose.setContent {
            // The section is placed alone in a scrolling Column so that its rows are plain
            // children that performScrollTo can reach.
            Column(Modifier.verticalScroll(rememberScrollState())) {
                PackagesListSection(AppLanguage.ZH, searchText = "", onOpenPackage = {})
            }
        }
        fun rows() = compose.onAllNodes(hasText("测试套餐", substring = true)).fetchSemanticsNodes().size

        // The first page of 20 stays alone until the list is scrolled to its last row.
        compose.waitUntil(10_000) { rows() > 0 }
        // waitUntil throws on timeout, and runCatching swallows that. The test therefore gives an
        // early second page 3 s to appear before it asserts that only 20 rows exist.
        runCatching { compose.waitUntil(3_000) { rows() > 20 } }
        assertEquals(20, rows())
        // Scrolling to this row brings the end of the first page into view, which is expected to
        // load the remaining 20.
        compose.onNodeWithText("测试套餐20").performScrollTo()
        compose.waitUntil(10_000) { rows() == 40 }
    }
}
