/*
 * Rewrites the android row of the server's app_config update policy, refreshes an
 * AppRemoteConfigController from it, and renders AppUpdateOverlay over other content. A minimum
 * version above the installed one sets blocksApp, and the overlay must swallow taps meant for what
 * lies beneath it. A minimum of 0.0.0 with a higher latest version shows only the optional dialog,
 * which its later button dismisses.
 */
package tech.brarerix.tekliname.feature.system

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.appconfig.AppRemoteConfigController
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

/** J02: a minimum version above the installed one from the server's config blocks the app with the update overlay; 稍后再说 closes the optional-update dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppUpdateOverlayTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    /** Sets these fields of the stand-in's android update policy and returns a controller refreshed from it. */
    private fun controllerWith(vararg fields: Pair<String, String>): AppRemoteConfigController {
        // Each call starts a fresh server. first() throws if no android row is seeded.
        val configs = StandInServer.started().store.table("app_config")
        val row = configs.all().first { it.str("platform") == "android" }
        val update = row["update"] as JsonObject
        // Merges the given keys into the existing update object, where a given key replaces one of
        // the same name. It writes the object back by the row's id, with every value stored as a
        // JSON string.
        configs.update(row["id"].toString().toInt(), mapOf("update" to JsonObject(update + fields.map { it.first to JsonPrimitive(it.second) })))
        // refresh(true) runs under runBlocking, so the controller already holds the new policy
        // when the caller reads blocksApp.
        return AppRemoteConfigController(ApplicationProvider.getApplicationContext<Context>()).also { runBlocking { it.refresh(true) } }
    }

    @Test
    fun serverMinimumVersionBlocksTheApp() {
        val controller = controllerWith("min_version" to "9.0.0", "title" to "请升级到 9.0")
        assertTrue(controller.blocksApp)
        var tapped = false
        compose.setContent {
            Box {
                // A clickable layer under the overlay that records any tap which reaches it.
                Text("下层", Modifier.clickable { tapped = true })
                AppUpdateOverlay(controller, AppLanguage.ZH)
            }
        }
        compose.onNodeWithText("请升级到 9.0").assertExists()
        // A tap on what lies under the overlay does not reach it.
        compose.onNodeWithText("下层").performClick()
        assertFalse(tapped)
    }

    @Test
    fun laterClosesTheOptionalUpdateDialogAtOnce() {
        // A minimum of 0.0.0 does not block the app, while a latest version of 9.0.0 still offers
        // the optional update.
        val controller = controllerWith("min_version" to "0.0.0", "latest_version" to "9.0.0")
        compose.setContent { AppUpdateOverlay(controller, AppLanguage.ZH) }
        compose.onNodeWithText("稍后再说").performClick()
        // The check runs with no wait, so the dialog must be gone after the single settle that
        // follows the click.
        compose.onNodeWithText("稍后再说").assertDoesNotExist()
    }
}
