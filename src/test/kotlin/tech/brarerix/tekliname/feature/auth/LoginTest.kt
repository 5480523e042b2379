/*
 * Drives LoginScreen, wired to a real AuthViewModel, through a full SMS login against
 * StandInServer. It then checks that a later 401 leads to one token refresh through ApiClient. The
 * wait conditions idle the main looper themselves so that state updates posted there reach
 * vm.state. The order is fixed: request a code, submit a wrong one, then submit the issued one.
 */
package tech.brarerix.tekliname.feature.auth

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

/** J05: the login screen sends the SMS code, a wrong code shows the server's message, the issued code logs in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Compose effects run on MainThreadTestDispatcher.
     */
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    companion object {
        // TekliNameApplication reaches the server while it starts, so the server comes first.
        @BeforeClass @JvmStatic fun server() { StandInServer.started() }
    }

    // A device starts WorkManager from the merged manifest's startup provider; the host here has none.
    @Before fun workManager() {
        // runCatching absorbs the exception WorkManager throws when it is initialised a second
        // time in the same process.
        runCatching { WorkManager.initialize(ApplicationProvider.getApplicationContext(), Configuration.Builder().build()) }
    }

    @Test
    fun loginWithIssuedCodeStoresTokensAndRefreshesOnce() {
        val server = StandInServer.started()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Clearing the tokens first makes the view model start logged out.
        TokenStore(context).clear()
        val vm = AuthViewModel.create(context)
        compose.setContent {
            val state by vm.state.collectAsState()
            // sendOtp's completion callback is left empty. The wait below reads the server's
            // smsCodes instead.
            LoginScreen(state, { vm.sendOtp(it) {} }, { p, c -> vm.login(p, c) }, { vm.setLanguage(it) })
        }
        compose.onNodeWithTag("login.phone").performTextInput("13912345678")
        // performScrollTo brings the button into view before the click.
        compose.onNodeWithTag("login.send_code").performScrollTo().performClick()
        // A code exists here only once the request has reached the server.
        compose.waitUntil(10_000) { server.smsCodes.containsKey("13912345678") }

        // Picks "111111" if the issued code is "000000", and "000000" otherwise, so the code is
        // always wrong.
        compose.onNodeWithTag("login.code").performTextInput(if (server.smsCodes.getValue("13912345678") == "000000") "111111" else "000000")
        compose.onNodeWithTag("login.submit").performScrollTo().performClick()
        // Waits until the view model reports an error, after which the server's message must be on
        // screen.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); vm.state.value.error != null }
        compose.onNodeWithText("验证码错误或已过期").assertExists()

        val code = server.smsCodes.getValue("13912345678")
        // The wrong code is cleared first, otherwise the real code would be appended to it.
        compose.onNodeWithTag("login.code").performTextClearance()
        compose.onNodeWithTag("login.code").performTextInput(code)
        compose.onNodeWithTag("login.submit").performScrollTo().performClick()
        // The login counts as done once the phase reaches Ready. The user's phone is checked next.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); vm.state.value.phase == AuthPhase.Ready }
        assertEquals("13912345678", vm.state.value.user?.phone)
        val tokens = TokenStore(context)
        val firstAccess = tokens.accessToken()

        // A 401 later: the client refreshes the token once and the request goes through.
        server.expireAccessTokens()
        // A new TokenStore reads the tokens the login saved, and the client built on it is
        // expected to replace the access token.
        val profile = runBlocking { ApiClient(tokens).fetchProfile() }
        assertEquals("13912345678", profile.phone)
        assertNotEquals(firstAccess, tokens.accessToken())
    }
}
