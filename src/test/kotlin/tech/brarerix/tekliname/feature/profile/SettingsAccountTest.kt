package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import org.robolectric.shadows.ShadowLooper
import kotlin.math.abs
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.auth.AuthPhase
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J06 and J54 (under TekliNameApplication, as the app builds AuthViewModel): the profile editor saves the display name; a notification switch in settings is kept on the server. */
@RunWith(RobolectricTestRunner::class)
class SettingsAccountTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Polls instead of awaiting: each pass runs pending main-looper tasks and sleeps 20 ms. After
     * 10 seconds the check fails and reports the current state, so a stuck login shows where it
     * stopped.
     */
    private fun signedIn(phone: String): AuthViewModel {
        loginAs(phone)
        // WorkManager.initialize throws if WorkManager is already initialized in the process, and
        // runCatching keeps a repeated call from failing the test.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        val vm = AuthViewModel.create(context)
        val end = System.currentTimeMillis() + 10_000
        while (vm.state.value.phase != AuthPhase.Ready) {
            check(System.currentTimeMillis() < end) { "timed out in ${vm.state.value}" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return vm
    }

    @Test
    fun profileEditSavesTheDisplayName() {
        val server = StandInServer.started()
        val vm = signedIn("13800138023")
        var closed = false
        compose.setContent {
            ProfileEditScreen(user = vm.state.value.user, authViewModel = vm, language = AppLanguage.ZH, onBack = { closed = true })
        }
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("古丽巴哈尔")
        compose.onNodeWithText("保存").assertIsEnabled().performClick()
        // Ends on either outcome, closing or an error, so a failed save is reported by the next
        // assertion instead of by a timeout.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); closed || vm.state.value.error != null }
        assertEquals(null, vm.state.value.error)
        // single() also fails if more than one user row exists.
        assertEquals(JsonPrimitive("古丽巴哈尔"), server.store.table("users").all().single()["display_name"])
    }

    @Test
    fun aNotificationSwitchIsKeptOnTheServer() {
        val server = StandInServer.started()
        val vm = signedIn("13800138024")
        compose.setContent { SettingsScreen(AppLanguage.ZH, vm, onSignOut = {}, onLanguageChange = {}) }

        compose.waitUntil(30_000) { compose.onAllNodes(hasText("商家优惠")).fetchSemanticsNodes().isNotEmpty() }
        // The label is scrolled into view first, so its bounds and the switch's bounds are
        // measured at the same scroll position.
        val label = compose.onNodeWithText("商家优惠").performScrollTo().fetchSemanticsNode().boundsInRoot
        // The switch is the first toggleable node whose vertical centre lies within 40 px of the
        // label's centre.
        val switch = compose.onAllNodes(isToggleable()).fetchSemanticsNodes()
            .first { abs(it.boundsInRoot.center.y - label.center.y) < 40f }
        // Matching on the semantics id clicks exactly the node picked above, even though other
        // toggleable nodes exist.
        compose.onNode(SemanticsMatcher("merchant offers switch") { it.id == switch.id }).performClick()
        compose.waitUntil(30_000) {
            // singleOrNull stays null until exactly one subscription row exists, so the wait ends
            // only on one row whose merchant_offers is true.
            server.store.table("notification_subscriptions").all().singleOrNull()?.get("merchant_offers") == JsonPrimitive(true)
        }
    }
}
