/*
 * Shows ProfileDestination inside a small NavHost and checks what it renders for a given user. The
 * first test renames the user through ApiClient and passes the returned profile straight in. It
 * then checks that the orders shortcut navigates to a route that only shows the text orders-route.
 * The second test seeds an approved host application and waits for the host desk entry. It then
 * sets the user state to null and expects the host onboarding entry in place of the desk.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.main.ProfileDestination
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J47: the profile home shows the signed-in user's name, and a shortcut opens its route of the profile graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProfileHomeScreenTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun homeShowsTheUserAndOpensTheOrdersRoute() {
        val server = StandInServer.started()
        loginAs("13800138021", server)
        // ApiClient is built over a TokenStore on the application context; the profile
        // updateProfile returns is what the screen is given.
        val client = ApiClient(TokenStore(ApplicationProvider.getApplicationContext<Context>()))
        val dto = runBlocking { client.updateProfile("阿依努尔") }
        compose.setContent {
            val nav = rememberNavController()
            NavHost(navController = nav, startDestination = "profile_home") {
                composable("profile_home") {
                    // Only the user, language and nav controller matter to these tests; the other
                    // arguments are empty lambdas.
                    ProfileDestination(it, dto, AppLanguage.ZH, {}, {}, {}, nav, {})
                }
                // Its text shows that navigation reached the route named orders.
                composable("orders") { Text("orders-route") }
            }
        }

        // useUnmergedTree finds the tagged text node even if a parent merges its children's
        // semantics.
        compose.onNodeWithTag("profile.name", useUnmergedTree = true).assertTextEquals("阿依努尔")
        compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("profile.menu.orders")).fetchSemanticsNodes().isNotEmpty() }
        // Index 0 clicks the first node carrying the orders tag.
        compose.onAllNodes(hasTestTag("profile.menu.orders"))[0].performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("orders-route")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun aHostWhoSignsOutIsOfferedHostOnboardingAgain() {
        val server = StandInServer.started()
        val me = loginAs("13800138023", server).user!!
        server.store.table("host_applications").insert(buildJsonObject {
            put("user_id", me.id); put("display_name", "阿里木"); put("status", "approved")
        })
        // Held in Compose state so that assigning it recomposes ProfileDestination with the new
        // user.
        var user by mutableStateOf<UserProfileDto?>(me)
        compose.setContent {
            val nav = rememberNavController()
            NavHost(navController = nav, startDestination = "profile_home") {
                composable("profile_home") {
                    ProfileDestination(it, user, AppLanguage.ZH, {}, {}, {}, nav, {})
                }
            }
        }

        compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("profile.menu.host_desk")).fetchSemanticsNodes().isNotEmpty() }
        // A null user stands for signing out; the menu is expected to switch from the host desk to
        // host onboarding.
        user = null
        compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("profile.menu.host_onboarding")).fetchSemanticsNodes().isNotEmpty() }
        // The desk entry must be gone, not just joined by the onboarding one.
        compose.onNodeWithTag("profile.menu.host_desk").assertDoesNotExist()
    }
}
