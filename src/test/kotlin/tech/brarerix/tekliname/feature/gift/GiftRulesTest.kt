/*
 * Checks the pure rules on gift DTOs and helpers, plus a GiftTransferAuthService built from the
 * Robolectric application context. Each test builds its inputs inline and compares exact strings
 * or numbers, so any formatting change in the helpers shows up here.
 */
package tech.brarerix.tekliname.feature.gift

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftRecordItemDto
import tech.brarerix.tekliname.core.models.GiftRecordTab
import tech.brarerix.tekliname.core.models.GiftSuggestionDto
import tech.brarerix.tekliname.core.models.GiftTransferAuthStatusDto
import tech.brarerix.tekliname.core.models.SettlementRatePackDto
import tech.brarerix.tekliname.core.payment.GiftTransferAuthService

/** The rules the gift jobs rest on: fee split, return-gift suggestion, transfer authorization. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GiftRulesTest {
    @Test
    fun aGiftSplitsIntoChannelFeePlatformFeeAndNet() {
        val rates = SettlementRatePackDto(channelRatePct = 0.6, platformFeeFixed = 2.0, platformFeeThreshold = 10.0)
        // The channel fee rounds up to the cent: 0.6% of 12.34 is 0.074, charged 0.08.
        assertEquals(Triple(0.08, 2.0, 10.26), rates.splitGiftAmount(12.34).let { Triple(it.first, it.second, "%.2f".format(it.third).toDouble()) })
        // Below the threshold there is no platform fee.
        assertEquals(0.0, rates.splitGiftAmount(9.99).second, 0.0)
        // A zero gift yields zero for all three parts.
        assertEquals(Triple(0.0, 0.0, 0.0), rates.splitGiftAmount(0.0))
    }

    @Test
    fun theLedgerExportQuotesValuesThatWouldBreakTheCsv() {
        // The first name holds both a quote and a comma, so the field must be quoted with its
        // inner quotes doubled. The second row has only a hostName and an amount, with no date.
        val rows = listOf(
            GiftRecordItemDto(id = 1, personName = "Ali \"Jr\", Sr", titleZh = "婚礼", totalAmount = 1200.5, eventDate = "2026-05-01T10:00:00"),
            GiftRecordItemDto(id = 2, hostName = "王芳", amount = 88.0),
        )
        // Each expected row holds the GIVEN tab's type label, the name, the title (or the host
        // name again when there is no title), the amount with two decimals, and the date cut to
        // yyyy-MM-dd or left empty.
        assertEquals(
            "类型,对方/主人,活动/请柬,金额,时间\n我参加的,\"Ali \"\"Jr\"\", Sr\",婚礼,1200.50,2026-05-01\n我参加的,王芳,王芳,88.00,",
            buildGiftRecordsCsv(rows, GiftRecordTab.GIVEN, AppLanguage.ZH),
        )
    }

    @Test
    fun theLedgerExportKeepsTheAmountInOneColumnUnderACommaDecimalLocale() {
        val saved = Locale.getDefault()
        // Under a comma-decimal locale, 88.5 must still be written as 88.50, or the comma would
        // split the amount across two columns.
        Locale.setDefault(Locale.GERMANY)
        try {
            val rows = listOf(GiftRecordItemDto(id = 2, hostName = "王芳", amount = 88.5))
            assertEquals("我参加的,王芳,王芳,88.50,", buildGiftRecordsCsv(rows, GiftRecordTab.GIVEN, AppLanguage.ZH).lines()[1])
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun aReturnGiftSuggestionShowsARangeOnlyWhenItsEndsDiffer() {
        // The range ends are shown as whole yuan, so 99.9 and 200.5 appear as 99 and 200.
        assertEquals("¥99–200", GiftSuggestionDto(suggestedAmountMin = 99.9, suggestedAmountMax = 200.5).displayAmountText())
        // 300 and 300.005 print the same, so a single amount is shown instead of a range.
        assertEquals("¥300", GiftSuggestionDto(suggestedAmount = 300.0, suggestedAmountMin = 300.0, suggestedAmountMax = 300.005).displayAmountText())
        // With only a minimum there is nothing to show, and the result is null.
        assertNull(GiftSuggestionDto(suggestedAmountMin = 100.0).displayAmountText())
        // A blank Uyghur message falls back to the Chinese one.
        assertEquals("回礼", GiftSuggestionDto(messageZh = "回礼", messageUg = " ").message(AppLanguage.UG))
    }

    @Test
    fun giftTransferAuthorizationIsOnlyTakenAsGrantedWhenTheServerSaysSo() {
        // A taking_effect state counts as authorised even when no authorized flag is given.
        assertTrue(GiftTransferAuthStatusDto(state = "taking_effect").isAuthorized)
        assertFalse(GiftTransferAuthStatusDto(authorized = false, state = "NOT_AUTHORIZED").isAuthorized)
        val service = GiftTransferAuthService.create(ApplicationProvider.getApplicationContext<Context>())
        assertEquals("已取消授权", service.localizedError(GiftTransferAuthService.CancelledException(), AppLanguage.ZH))
        // The wechat_unavailable message maps to a localised hint, while any other message is
        // passed through unchanged.
        assertEquals("请先安装微信", service.localizedError(IllegalStateException("wechat_unavailable"), AppLanguage.ZH))
        assertEquals("网络不可用", service.localizedError(IllegalStateException("网络不可用"), AppLanguage.ZH))
        // Without WeChat on the device nothing gets authorized.
        assertEquals("wechat_unavailable", runBlocking { service.applyAuthorization("张三") }.exceptionOrNull()?.message)
    }
}
