package tech.brarerix.tekliname.feature.system

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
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

/** J02: a minimum version above the installed one from the server's config blocks the app with the update overlay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppUpdateOverlayTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun serverMinimumVersionBlocksTheApp() {
        val server = StandInServer.started()
        val configs = server.store.table("app_config")
        val row = configs.all().first { it.str("platform") == "android" }
        val update = row["update"] as JsonObject
        configs.update(row["id"].toString().toInt(), mapOf("update" to JsonObject(update + ("min_version" to JsonPrimitive("9.0.0")) + ("title" to JsonPrimitive("请升级到 9.0")))))
        val controller = AppRemoteConfigController(ApplicationProvider.getApplicationContext<Context>())
        runBlocking { controller.refresh(true) }
        assertTrue(controller.blocksApp)
        compose.setContent { AppUpdateOverlay(controller, AppLanguage.ZH) }
        compose.onNodeWithText("请升级到 9.0").assertExists()
    }
}
