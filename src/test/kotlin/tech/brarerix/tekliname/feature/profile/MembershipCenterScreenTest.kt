/*
 * Drives the daily check-in on MembershipCenterScreen and then opens the points history. A Compose
 * state flag chooses which screen is composed: onOpenHistory sets it, and recomposition replaces
 * the centre with MembershipPointsHistoryScreen without any NavHost. The test waits for the
 * check-in button to become enabled before clicking it. It then checks the success text, the now
 * disabled button, the 10-point total and the single points_records row.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J48: the daily check-in earns points once a day, and the points history lists it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MembershipCenterScreenTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun dailyCheckinEarnsPointsShownInTheHistory() {
        val server = StandInServer.started()
        loginAs("13800138022", server)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // WorkManager.initialize throws if WorkManager is already initialised in this process;
        // runCatching ignores that so the view model can be created either way.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        val vm = AuthViewModel.create(context)
        // Compose state, so setting it from onOpenHistory recomposes the content block below.
        var history by mutableStateOf(false)
        compose.setContent {
            if (history) MembershipPointsHistoryScreen(AppLanguage.ZH)
            else MembershipCenterScreen(AppLanguage.ZH, vm, onBack = {}, onOpenHistory = { history = true })
        }

        // Waits until the button is enabled, not just present, since clicking a disabled button
        // would do nothing.
        compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("membership.checkin") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("membership.checkin").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("签到成功 +10 积分")).fetchSemanticsNodes().isNotEmpty() }
        // After a check-in the button stays disabled, which is how the once-a-day rule shows on
        // screen.
        compose.onNodeWithTag("membership.checkin").assertIsNotEnabled()
        compose.onNode(hasText("10 积分")).assertExists()
        // One row of 10 points; a second row would mean the check-in was recorded twice.
        assertEquals(10, server.store.table("points_records").all().single().int("points"))

        compose.onNodeWithTag("membership.history").performClick()
        // The history is expected to list the check-in under 每日签到.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("每日签到")).fetchSemanticsNodes().isNotEmpty() }
    }
}
