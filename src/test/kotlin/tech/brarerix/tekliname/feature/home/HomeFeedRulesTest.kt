/*
 * Plain JUnit checks, with no Robolectric runner, of the pure rules behind the home page, flash
 * sales and the feed. They cover decoding homepage payloads whose ids and numbers may arrive as
 * strings or numbers, filtering and ordering home modules, module titles, the flash sale countdown
 * text, routing of banner and flash sale taps, and when the feed shows its login hint. Each test
 * builds its values directly and calls the rule, so no server or UI is involved.
 */
package tech.brarerix.tekliname.feature.home

import java.time.Instant
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FlashSaleListItemDto
import tech.brarerix.tekliname.core.models.HomepageFlashSaleDto
import tech.brarerix.tekliname.core.models.HomepageModuleDto
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.feature.feed.FeedUiState
import tech.brarerix.tekliname.feature.flashsales.FlashSaleItemClickAction

/** The rules the home, flash sale and feed jobs rest on. */
class HomeFeedRulesTest {
    /**
     * ignoreUnknownKeys lets a payload carry fields the DTO does not declare without failing the
     * decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun payloadsDecodeIdsAndNumbersSentAsStringsOrNumbers() {
        val sale = json.decodeFromString<HomepageFlashSaleDto>(
            """{"id": 7, "sale_price": "9.90", "original_price": 19.9, "target_id": "851", "title_zh": "特惠"}""",
        )
        // The numeric id 7 becomes the string "7", target_id "851" goes the other way into the Int
        // 851, and sale_price "9.90" becomes 9.9.
        assertEquals("7", sale.id)
        assertEquals(9.9, sale.salePrice!!, 0.0)
        assertEquals(851, sale.targetId)
        // The label keeps two decimals, so 9.9 is shown as ¥9.90.
        assertEquals("¥9.90", sale.salePriceLabel())
        // An empty price string and a null target both decode to null instead of failing.
        val blank = json.decodeFromString<HomepageFlashSaleDto>("""{"id": "a1", "sale_price": "", "target_id": null}""")
        assertNull(blank.salePrice)
        assertNull(blank.targetId)
        // A category sent as an object is reduced to its value, "wedding", not its label.
        val template = json.decodeFromString<TemplateListItemDto>("""{"id": 1, "category": {"value": "wedding", "label": "婚礼"}}""")
        assertEquals("wedding", template.category)
    }

    @Test
    fun homeModulesFollowTheServerOrderWithoutAnnouncements() {
        val modules = listOf(
            HomepageModuleDto(moduleType = "flash_sales", order = 3),
            HomepageModuleDto(moduleType = "notice", order = 0),
            HomepageModuleDto(moduleType = "banner", order = null),
            HomepageModuleDto(moduleType = "hot_templates", order = 1, isActive = false),
        )
        // Worked case: the inactive hot_templates module is dropped by enabled. The rest sort by
        // order: notice 0, flash_sales 3, and then banner, whose null order sorts after every
        // numbered module.
        assertEquals(listOf("notice", "flash_sales", "banner"), modules.filter { it.enabled }.sortedWith(ModuleOrderComparator()).map { it.typeKey })
        // The content list leaves out notice and keeps flash_sales before banner.
        assertEquals(listOf("flash_sales", "banner"), HomeUiState(modules = modules.filter { it.enabled }).orderedContentModuleTypes)
        // With only an announcements module there is nothing to order, yet six content types come
        // back rather than none.
        assertEquals(6, HomeUiState(modules = listOf(HomepageModuleDto(moduleType = "announcements"))).orderedContentModuleTypes.size)
        // For ZH the Chinese custom title is used. For UG the Uyghur title is null and the blank
        // general title does not count, so the given default wins.
        val titled = HomepageModuleDto(moduleType = "banner", customTitle = " ", customTitleZh = "精选", customTitleUg = null)
        assertEquals("精选", titled.displayTitle("默认", AppLanguage.ZH))
        assertEquals("默认", titled.displayTitle("默认", AppLanguage.UG))
        // Modules alone are not content; no section data is loaded in this state.
        assertFalse(HomeUiState(modules = modules).hasContent())
    }

    @Test
    fun flashSaleCountdownTellsStartRunningAndEnded() {
        // A fixed clock at 12:00 UTC makes every case below deterministic.
        val now = Instant.parse("2026-06-01T12:00:00Z").toEpochMilli()
        // The start is one hour after now, so the text counts down to the start.
        val before = FlashSaleCountdown.state("2026-06-01T13:00:00Z", "2026-06-02T12:00:00Z", now, AppLanguage.ZH)
        assertTrue(before.text.startsWith("距开始: "))
        // Started at 11:00 and ending at 12:30, so the sale is running.
        val running = FlashSaleCountdown.state("2026-06-01T11:00:00Z", "2026-06-01T12:30:00Z", now, AppLanguage.ZH)
        assertTrue(running.text.startsWith("倒计时: "))
        // An end exactly equal to now already counts as ended.
        assertEquals("已结束", FlashSaleCountdown.state(null, "2026-06-01T12:00:00Z", now, AppLanguage.ZH).text)
        // With neither start nor end there is no countdown text at all.
        assertEquals("", FlashSaleCountdown.state(null, null, now, AppLanguage.ZH).text)
    }

    @Test
    fun bannerLinksAndFlashSaleTapsOpenTheirTarget() {
        // The target id is trimmed before parsing: " 851 " opens template 851.
        assertEquals(BannerLinkAction.TemplateDetail(851), BannerLinkNavigation.action("template_detail", " 851 "))
        // The link type is matched case-insensitively, and a target that is not a number falls
        // back to the template market.
        assertEquals(BannerLinkAction.TemplateMarket, BannerLinkNavigation.action("TEMPLATE_DETAIL", "abc"))
        // A url link with a blank target does nothing, and so does an unknown type.
        assertEquals(BannerLinkAction.None, BannerLinkNavigation.action("url", "  "))
        assertEquals(BannerLinkAction.None, BannerLinkNavigation.action("unknown", "x"))

        val opened = mutableListOf<String>()
        // tap builds the click action for one item, with the template, service and package
        // callbacks in that order, and invokes it at once; each callback records its path in
        // opened.
        fun tap(type: String?, id: Int?) = FlashSaleItemClickAction(
            FlashSaleListItemDto(id = "1", targetType = type, targetId = id),
            { opened += "template/$it" }, { opened += "service/$it" }, { opened += "package/$it" },
        )()
        tap("Service", 5)
        tap("package", 6)
        tap("other", 7)
        tap("service", null)
        // "Service" matches regardless of case, an unknown type falls back to the template route,
        // and a null target id opens nothing, so only three taps are recorded.
        assertEquals(listOf("service/5", "package/6", "template/7"), opened)
    }

    @Test
    fun theFeedLoginHintShowsToGuestsUntilDismissed() {
        // Guests see the hint until they dismiss it; logged-in users never see it.
        assertTrue(FeedUiState(isLoggedIn = false).showLoginHint)
        assertFalse(FeedUiState(isLoggedIn = false, loginHintDismissed = true).showLoginHint)
        assertFalse(FeedUiState(isLoggedIn = true).showLoginHint)
    }
}
