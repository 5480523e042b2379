/*
 * Unit checks, run under Robolectric, of the guest's side of an invitation. They cover parsing the
 * runtime actions the page sends, normalising program join codes, gift prices, names and effect
 * kinds, the gift ticker's lanes, what a public invitation payload decides, and adding the
 * viewer's session to a live room link. Each test calls the rule directly with literal input.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationShareUrl
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto
import tech.brarerix.tekliname.core.models.VirtualGiftSkuDto

/** The rules the guest's side of an invitation rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GuestRulesTest {
    @Test
    fun runtimeActionsFromThePageAreNormalisedAndBounded() {
        // The action may come under "type" as well as "action", and "Open-URL" is normalised to
        // the open-URL action.
        assertEquals(InvitationRuntimeAction.OpenUrl("https://a.b"), InvitationRuntimeActionHandler.parse("""{"type":"Open-URL","url":"https://a.b"}"""))
        // A like count of 10 is capped at 6.
        assertEquals(6, (InvitationRuntimeActionHandler.parse("""{"action":"live_like","count":10}""") as InvitationRuntimeAction.LiveLike).count)
        // A count that is not a number falls back to 1.
        assertEquals(1, (InvitationRuntimeActionHandler.parse("""{"action":"live_like","count":"x"}""") as InvitationRuntimeAction.LiveLike).count)
        // A merchant id of 0 gives no action.
        assertNull(InvitationRuntimeActionHandler.parse("""{"action":"open_merchant","merchant_id":0}"""))
        assertEquals(InvitationRuntimeAction.CallPhone("+90 555"), InvitationRuntimeActionHandler.parse("""{"action":"call","phone":"+90 555"}"""))
        // Text that is not JSON yields null instead of throwing.
        assertNull(InvitationRuntimeActionHandler.parse("not json"))
    }

    @Test
    fun programJoinCodesAreUpperCaseLettersAndDigitsUpToEight() {
        // Spaces and hyphens are removed and letters raised: " bd-2024 " becomes "BD2024".
        assertEquals("BD2024", WallProgramJoinViewModel.normalizeCode(" bd-2024 "))
        // Longer input is cut to eight characters: ten letters keep only the first eight.
        assertEquals("ABCDEFGH", WallProgramJoinViewModel.normalizeCode("abcdefghij"))
    }

    @Test
    fun giftPricesAndEffectsFollowTheCatalogue() {
        val sku = VirtualGiftSkuDto(id = 1, name = "火箭", nameUg = " ", price = 66.0)
        // A whole price drops its decimals (¥66), a fractional one keeps two (¥12.50), and a null
        // price reads as free.
        assertEquals("¥66", sku.priceLabel(AppLanguage.ZH))
        assertEquals("¥12.50", sku.copy(price = 12.5).priceLabel(AppLanguage.ZH))
        assertEquals("免费", sku.copy(price = null).priceLabel(AppLanguage.ZH))
        // A blank Uyghur name falls back to the Chinese name.
        assertEquals("火箭", sku.displayName(AppLanguage.UG))
        // An explicit "video" type decides on its own. Without a type, the URL's final extension
        // decides and the query is ignored: .png is an image, while .png.zip is a burst.
        assertEquals(VirtualGiftEffectKind.VIDEO, VirtualGiftEffectResolver.resolveKind("video", null))
        assertEquals(VirtualGiftEffectKind.IMAGE, VirtualGiftEffectResolver.resolveKind(null, "https://x/a.png?v=2"))
        assertEquals(VirtualGiftEffectKind.BURST, VirtualGiftEffectResolver.resolveKind(null, "https://x/a.png.zip"))
        // A blank sender is shown as 访客, joined to the gift name with " · ".
        assertEquals("访客 · 玫瑰", VirtualGiftEventDto(id = 1, skuName = "玫瑰", senderDisplayName = " ").tickerText(AppLanguage.ZH))
    }

    @Test
    fun theGiftTickerPlaysEachGiftOnceOnThreeLanes() {
        val ticker = VirtualGiftTickerController()
        // Five gifts are queued twice to show that repeated ids are played only once.
        val gifts = (1..5).map { VirtualGiftEventDto(id = it) }
        ticker.enqueue(gifts, live = true)
        ticker.enqueue(gifts, live = true)
        // Only three lanes play at a time, so gifts 1 to 3 are showing.
        assertEquals(listOf(1, 2, 3), ticker.snapshot().map { it.event.id })
        ticker.onLaneFinished(ticker.snapshot().first().lane)
        // Finishing the first lane frees it for gift 4. Sorting keeps the check independent of
        // which lane gift 4 takes.
        assertEquals(listOf(2, 3, 4), ticker.snapshot().map { it.event.id }.sorted())
    }

    @Test
    fun aPublicInvitationDecidesItsMusicCommentsAndHost() {
        val json = Json { ignoreUnknownKeys = true }
        // The top-level music_url " a.mp3" is trimmed and used even though the content's own
        // music_url is blank, and comment_mode " Hidden " is trimmed and case-folded.
        val detail = json.decodeFromString(
            PublicInvitationDetailDto.serializer(),
            """{"id":7,"music_url":" a.mp3","comment_mode":" Hidden ","is_owner":true,"content":{"music_url":"  "}}""",
        )
        assertEquals("a.mp3", detail.resolvedMusicUrlString())
        assertTrue(detail.commentsHidden)
        // is_owner true makes the viewer the host, which also grants wall control.
        assertTrue(detail.isHost() && detail.canAccessWallControl())
        // Without is_owner the viewer is not the host.
        assertFalse(json.decodeFromString(PublicInvitationDetailDto.serializer(), """{"id":8}""").isHost())
    }

    @Test
    fun theLiveRoomUrlCarriesTheViewersSessionOnce() {
        // The existing mp_at=old is replaced by the new token and other parameters are kept;
        // ui_lang is already present and stays ug instead of taking zh.
        val url = InvitationShareUrl.appendViewerSessionQuery("https://h/p?x=1&mp_at=old&ui_lang=ug", "tok", "古丽", "zh")
        assertTrue(url.contains("x=1") && url.contains("mp_at=tok") && url.contains("ui_lang=ug"))
        assertFalse(url.contains("old"))
    }
}
