package tech.brarerix.tekliname.feature.editor

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.robolectric.Shadows.shadowOf
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str

internal val appContext: Context get() = ApplicationProvider.getApplicationContext()

/** A draft invitation made from [templateId] by the logged-in user, as "use this template" makes it. */
internal fun newDraft(templateId: Int): Int = runBlocking { TekliNameApi(appContext).createInvitationDraft(templateId) }

/** The stand-in's stored invitation. */
internal fun StandInServer.invitation(id: Int): JsonObject = store.table("invitations").require(id)

internal fun StandInServer.invitationStatus(id: Int): String? = invitation(id).str("status")

/**
 * Lets the main looper run its delayed work (debounces, coroutine delays) and the network finish,
 * until [condition] holds.
 */
internal fun ComposeContentTestRule.waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitForIdle()
        Thread.sleep(10)
    }
}

internal fun ComposeContentTestRule.waitForNode(matcher: SemanticsMatcher) =
    waitFor { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

internal fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) =
    waitForNode(hasText(text, substring = substring))
