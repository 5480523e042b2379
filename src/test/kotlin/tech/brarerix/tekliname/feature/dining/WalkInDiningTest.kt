/*
 * Runs the table-dining flow in Compose against StandInServer and checks how WalkInSessionStore
 * handles a released table. The first test parses a scanned link, shows WalkInJoinScreen until
 * onJoined returns two tokens, then swaps in WalkInOrderScreen with them. Afterwards the
 * walk_in_sessions row is checked for the ordered line and the guest's name. The second test saves
 * twice and expects nothing left to load and no notification.
 */
package tech.brarerix.tekliname.feature.dining

import android.app.NotificationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.time.Duration
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInSessionStore
import tech.brarerix.tekliname.core.models.WalkInGuestDto
import tech.brarerix.tekliname.core.models.WalkInSessionDto
import tech.brarerix.tekliname.core.models.WalkInSceneParser
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

/**
 * Dining in at a table (J38): the scanned table code opens WalkInJoinScreen (the WalkInJoin deep
 * link's screen), joining leads to WalkInOrderScreen (the walk_in_session route's screen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WalkInDiningTest {
    /**
     * MainThreadTestDispatcher drives Compose effects. The activity also serves as the context for
     * the store test.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>(MainThreadTestDispatcher())
    private val server = StandInServer.started()

    /**
     * Matches by substring so that counts inside longer text are found. It advances the main
     * looper in 100 ms steps and fails after 15 s.
     */
    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "\"$text\" not shown in time" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
        }
    }

    @Test
    fun aScannedTableIsJoinedAndADishOrderedForOneself() {
        // !! fails the test at once if the link is not recognised. The parsed scene, merchant id
        // and resource id go to the join screen unchanged.
        val hit = WalkInSceneParser.parse("https://m.example/walk-in?scene=wi1001r12")!!
        compose.setContent {
            // Holds the public and guest tokens from onJoined. While it is null, the join screen
            // stays shown.
            var joined by remember { mutableStateOf<Pair<String, String>?>(null) }
            // Copied into a local val so the null check smart-casts, since a delegated var cannot
            // be smart-cast.
            val tokens = joined
            if (tokens == null) {
                WalkInJoinScreen(AppLanguage.ZH, scene = hit.scene, merchantId = hit.merchantId, resourceId = hit.resourceId, onJoined = { p, g -> joined = p to g }, onClose = {})
            } else {
                WalkInOrderScreen(AppLanguage.ZH, publicToken = tokens.first, guestToken = tokens.second, onBack = {})
            }
        }
        waitForText("开始点餐")
        // The first text field takes the guest's display name.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("阿迪力")
        compose.onAllNodes(hasText("开始点餐") and hasClickAction()).onFirst().performClick()
        waitForText("手抓饭")
        // The first dish's add button, inside the menu list.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).onFirst().performClick()
        waitForText("给自己点")
        compose.onAllNodes(hasText("给自己点")).onFirst().performClick()
        waitForText("已点 1 份")
        // single() at both levels: one session row holding exactly one line.
        val line = server.store.table("walk_in_sessions").all().single()["lines"]!!.jsonArray.single().jsonObject
        assertEquals("手抓饭", line.str("name"))
        // The guest list holds only the one guest who joined, under the typed name.
        val guest = server.store.table("walk_in_sessions").all().single()["guests"]!!.jsonArray.single().jsonObject
        assertEquals("阿迪力", guest.str("display_name"))
    }

    @Test
    fun aReleasedTableWithoutAPickupCodeEndsTheStoredSession() {
        val context = compose.activity
        // The first save, with a pickup code, stores a session under the p1 and g1 tokens.
        WalkInSessionStore.save(context, WalkInSessionDto(myGuest = WalkInGuestDto(pickupCode = "A12")), "p1", "g1")
        // The table is released; the guest's code no longer comes with the session.
        WalkInSessionStore.save(context, WalkInSessionDto(releaseStatus = "released", myGuest = WalkInGuestDto()), "p1", "g1")
        // A released save without a pickup code removes the stored session rather than overwriting
        // it.
        assertNull(WalkInSessionStore.load(context))
        // Ending the session this way posts no notification.
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager::class.java)).size())
    }
}
