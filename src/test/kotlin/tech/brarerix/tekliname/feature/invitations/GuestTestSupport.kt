package tech.brarerix.tekliname.feature.invitations

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

/** A published invitation of another host, as the editor would leave it on the server. */
fun StandInServer.publishedInvitation(hostUserId: Int = 999, extra: JsonObject = JsonObject(emptyMap())): Int =
    store.table("invitations").insert(
        JsonObject(
            buildJsonObject {
                put("user_id", hostUserId)
                put("title_zh", "阿力木与古丽的婚礼")
                put("status", "published")
            } + extra,
        ),
    ).int("id")!!

/** Waits for [condition], running the main looper's due work (view model continuations) meanwhile. */
fun ComposeTestRule.waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean) =
    waitUntil(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 20_000) =
    waitFor(timeoutMs) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/**
 * Shows the invitation's public page to [guest] and waits for its room. The page reports ready
 * from its script, which Robolectric's WebView doesn't run: the screen's own 15 s fallback
 * reveals the room, so the clock is moved on meanwhile.
 */
fun ComposeContentTestRule.openAsGuest(id: Int, guest: UserProfileDto) {
    setContent { PublicInvitationScreen(PublicLaunchRoute(invitationId = id), AppLanguage.ZH, guest, onBack = {}) }
    waitFor(60_000) {
        mainClock.advanceTimeBy(1_000)
        onAllNodes(hasText("阿力木与古丽的婚礼")).fetchSemanticsNodes().isNotEmpty()
    }
}

/** A guest's page test: the page in a plain activity, under the app's own start. */
abstract class GuestPageTestBase {
    companion object {
        // TekliNameApplication reaches the server while it starts, so the server comes first.
        @BeforeClass @JvmStatic fun server() { StandInServer.started() }
    }

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>(MainThreadTestDispatcher())

    // A device starts WorkManager from the merged manifest's startup provider; the host here has none.
    @Before fun workManager() {
        runCatching { WorkManager.initialize(ApplicationProvider.getApplicationContext(), Configuration.Builder().build()) }
    }
}
