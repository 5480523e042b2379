package tech.brarerix.tekliname.feature.music

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MusicRulesTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aPaidTrackStaysLockedUntilOwnedOrFree() {
        val paid = BackgroundMusicItemDto(id = 1, name = "a", url = "u", requiresPurchase = true, price = 6.0)
        assertTrue(paid.isLocked())
        assertFalse(paid.copy(isOwned = true).isLocked())
        assertFalse(paid.copy(isFree = true).isLocked())
        // A price of 9.9 displays as ¥9, so the fraction is cut off rather than rounded up.
        assertEquals("¥9", paid.copy(price = 9.9).displayPrice())

        // A catalogue item becomes a purchase entry with no server id (-1). A blank url yields no
        // entry at all, and a zero price marks the entry free even though requiresPurchase is
        // still true.
        val owned = MusicPurchaseItemDto.fromCatalog(paid.copy(isOwned = true))!!
        assertEquals("owned", owned.status)
        assertEquals(-1, owned.id)
        assertNull(MusicPurchaseItemDto.fromCatalog(paid.copy(url = " ")))
        assertEquals("free", MusicPurchaseItemDto.fromCatalog(paid.copy(price = 0.0))!!.status)
    }

    @Test
    fun playModesCycleInOrder() {
        // Three calls to next() bring any mode back to itself.
        assertEquals(OwnedMusicPlayMode.SINGLE, OwnedMusicPlayMode.LIST.next())
        assertEquals(OwnedMusicPlayMode.SHUFFLE, OwnedMusicPlayMode.SINGLE.next())
        assertEquals(OwnedMusicPlayMode.LIST, OwnedMusicPlayMode.SHUFFLE.next())
    }

    @Test
    fun aShortBalanceIsRefusedWithoutBuying() {
        val server = StandInServer.started()
        // This test adds no wallet balance before paying. The last assertion checks that the
        // refusal wrote nothing to music_purchases.
        loginAs("13800138057")
        compose.setContent { MusicPurchaseScreen(musicId = 11, musicTitle = "木卡姆婚礼组曲", language = AppLanguage.ZH, onBack = {}) }
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("确认支付")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("确认支付").performClick()
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("余额不足，请使用微信支付")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(server.store.table("music_purchases").all().isEmpty())
    }
}
