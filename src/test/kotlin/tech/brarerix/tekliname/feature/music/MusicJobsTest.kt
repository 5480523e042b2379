package tech.brarerix.tekliname.feature.music

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // J55's test reads its rows' icons from the drawn screen
class MusicJobsTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** J55: a paid track of the mall is bought with the wallet balance and then counts as mine. */
    @Test
    fun aPaidTrackIsBoughtWithTheBalance() {
        val server = StandInServer.started()
        val me = loginAs("13800138055").user!!.id
        server.store.table("wallets").insert(buildJsonObject { put("id", me); put("balance", 10.0) })

        compose.setContent { MusicMallScreen(AppLanguage.ZH, isLoggedIn = true) }
        waitFor("木卡姆婚礼组曲")
        // The catalogue lists in seed order; its first locked track costs 9.9.
        compose.onAllNodesWithText("购买")[0].performScrollTo().performClick()
        waitFor("确认支付")
        compose.onNodeWithText("确认支付").performClick()
        compose.waitUntil(20_000) { server.store.table("music_purchases").all().isNotEmpty() }

        val purchase = server.store.table("music_purchases").all().single()
        assertEquals(me, purchase.int("user_id"))
        assertEquals(11, purchase.int("music_id"))
        assertEquals(0.1, server.store.table("wallets").get(me)!!.str("balance")!!.toDouble(), 0.001)
    }

    /** J56: my music lists what I bought, and playing a track records the play. */
    @Test
    fun myMusicPlaysAnOwnedTrack() {
        val server = StandInServer.started()
        val me = loginAs("13800138056").user!!.id
        server.store.table("music_purchases").insert(buildJsonObject {
            put("user_id", me); put("music_id", 12); put("price_paid", 6.0); put("status", "paid")
        })

        compose.setContent { MyMusicPurchasesScreen(AppLanguage.ZH) }
        waitFor("春天的约定")
        // The first match is the list row; the mini bar below shows the playlist's current track.
        compose.onAllNodesWithText("春天的约定")[0].performClick()
        compose.waitUntil(20_000) { server.store.table("music_plays").all().isNotEmpty() }

        val play = server.store.table("music_plays").all().single()
        assertEquals(JsonPrimitive(12), play["music_id"])
        assertEquals("my_purchases", play.str("source"))
    }

    /** J55: a free track playing from the mall shows the pause icon in its row. */
    @Test
    fun aPlayingFreeTrackShowsPauseInItsRow() {
        StandInServer.started()
        loginAs("13800138057")
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        lateinit var view: View
        compose.setContent { view = LocalView.current; MusicMallScreen(AppLanguage.ZH, isLoggedIn = true) }
        waitFor("木卡姆婚礼组曲")
        compose.onNode(hasScrollToKeyAction()).performScrollToKey(1)
        // The row's play/pause button, drawn: its icon has no description to read.
        fun icon(): Bitmap {
            val r = compose.onAllNodes(hasClickAction() and hasParent(hasText("婚礼进行曲")))[0].fetchSemanticsNode().boundsInRoot
            val all = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
            return Bitmap.createBitmap(all, r.left.toInt(), r.top.toInt(), r.width.toInt(), r.height.toInt())
        }
        val before = icon()

        compose.onNodeWithText("婚礼进行曲").performClick()
        compose.mainClock.advanceTimeBy(2_000)
        compose.waitForIdle()
        assertFalse(icon().sameAs(before))
    }
}
