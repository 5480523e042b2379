/*
 * Two checks on the public feed. The first seeds StandInServer's invitations table directly and
 * builds a FeedViewModel by hand on an ApiClient and a TokenStore, with no login. It checks both
 * the view model's items and the composed FeedScreen, then taps an item and compares the route
 * passed to onOpenPublic. The second calls FeedPresentation.ugLocationDistance under a German
 * default locale and restores the locale afterwards.
 */
package tech.brarerix.tekliname.feature.feed

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

/** J10: the feed lists the published public invitations newest first, hides the rest, and a tap opens one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun publishedInvitationsShowNewestFirstAndOpen() {
        val server = StandInServer.started()
        val invitations = server.store.table("invitations")
        // Of the four rows only the first two should be listed: one is a draft, and one is
        // published with show_in_public_feed false. The second row was published later, so it must
        // come first.
        invitations.insert(buildJsonObject { put("title", "阿迪力 & 古丽 婚礼"); put("status", "published"); put("published_at", "2026-05-01T10:00:00Z"); put("city", "乌鲁木齐") })
        invitations.insert(buildJsonObject { put("title", "小明满月宴"); put("status", "published"); put("published_at", "2026-05-03T10:00:00Z") })
        invitations.insert(buildJsonObject { put("title", "草稿请帖"); put("status", "draft") })
        invitations.insert(buildJsonObject { put("title", "私密请帖"); put("status", "published"); put("show_in_public_feed", false) })
        val context = ApplicationProvider.getApplicationContext<Context>()
        val tokens = TokenStore(context)
        // No loginAs is called here, and the sign-in prompt checked below is expected to show.
        val vm = FeedViewModel(TekliNameApi(ApiClient(tokens)), context, tokens)
        var opened: PublicLaunchRoute? = null
        compose.setContent { FeedScreen(language = AppLanguage.ZH, viewModel = vm, onOpenPublic = { opened = it }) }

        // The view model's state settles first, and the second wait lets the composition catch up
        // with it.
        compose.waitUntil(10_000) { vm.state.value.items.size == 2 }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("小明满月宴").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("小明满月宴", "阿迪力 & 古丽 婚礼"), vm.state.value.items.map { it.title(AppLanguage.ZH) })
        compose.onNodeWithText("登录后查看更多同城喜事").assertExists()
        compose.onNodeWithText("草稿请帖").assertDoesNotExist()
        compose.onNodeWithText("小明满月宴").performClick()
        // The tapped title is the newest item, so the route must carry the first item's id.
        assertEquals(vm.state.value.items.first().id, opened?.invitationId)
    }

    @Test
    fun aUyghurDistanceInKilometresKeepsItsAmountUnderACommaDecimalLocale() {
        val saved = Locale.getDefault()
        // Germany's locale writes decimals with a comma, yet the amount must still read 1.5. The
        // finally block restores the default locale so later tests in the same JVM are unaffected.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("1.5", FeedPresentation.ugLocationDistance(null, 1.5, AppLanguage.UG)?.amount)
        } finally {
            Locale.setDefault(saved)
        }
    }
}
