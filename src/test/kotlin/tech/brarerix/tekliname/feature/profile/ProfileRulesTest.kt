/*
 * Plain JUnit checks of the rules in the profile models and preferences, with no Android runtime.
 * They cover waitlist tab matching and cancelling, wallet line text, favourite price text, the
 * feedback form's submit gate, stats mapping, shortcut normalising and membership plan merging.
 * Each test builds small DTOs with named arguments and asserts the derived value, so each case is
 * a worked example of one rule.
 */
package tech.brarerix.tekliname.feature.profile

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.brarerix.tekliname.core.ProfileShortcutsPreferences
import tech.brarerix.tekliname.core.models.FavoriteItemDto
import tech.brarerix.tekliname.core.models.MembershipPlanDto
import tech.brarerix.tekliname.core.models.PlatformMembershipCatalog
import tech.brarerix.tekliname.core.models.UserStatsPayloadDto
import tech.brarerix.tekliname.core.models.WaitlistItemDto
import tech.brarerix.tekliname.core.models.WaitlistTab
import tech.brarerix.tekliname.core.models.WalletTransactionItemDto
import tech.brarerix.tekliname.feature.support.FeedbackFormUiState
import tech.brarerix.tekliname.core.models.FeedbackType

/** The rules the profile jobs rest on: waitlist tabs, wallet lines, favourite prices, feedback length, profile stats, shortcuts, membership plans. */
class ProfileRulesTest {
    @Test
    fun waitlistStatusesFallUnderOneTabAndOnlyOpenOnesCancel() {
        val pending = WaitlistItemDto(id = 1, status = "pending")
        val booked = WaitlistItemDto(id = 2, status = "booked")
        val expired = WaitlistItemDto(id = 3, status = "expired")
        // Filtering all tabs yields exactly one, so pending falls under ACTIVE only and expired
        // under CLOSED only.
        assertEquals(listOf(WaitlistTab.ACTIVE), WaitlistTab.entries.filter { it.matches(pending) })
        assertEquals(listOf(WaitlistTab.CLOSED), WaitlistTab.entries.filter { it.matches(expired) })
        // Matching is case-sensitive: Pending matches no tab.
        assertTrue(WaitlistTab.entries.none { it.matches(WaitlistItemDto(status = "Pending")) })
        assertTrue(pending.canCancel)
        // booked can no longer be cancelled, while pending can.
        assertFalse(booked.canCancel)
    }

    @Test
    fun walletLinesAreSignedByTypeAndDatedToTheMinute() {
        val income = WalletTransactionItemDto(type = "income", amount = 29.9, createdAt = "2026-12-16T15:04:05Z")
        // An income line gets a plus sign and two decimals, so 29.9 becomes +¥29.90.
        assertEquals("+¥29.90", income.signedAmountText())
        // The timestamp is cut to the minute; the seconds are dropped.
        assertEquals("2026-12-16 15:04", income.formattedDate())
        // A null type with the default amount gives a minus sign and ¥0.00.
        assertEquals("-¥0.00", WalletTransactionItemDto(type = null).signedAmountText())
    }

    @Test
    fun favouritePriceTextPrefersTheFreeFlagThenTextThenAmount() {
        // isFree wins even when a price text is given.
        assertEquals("免费", FavoriteItemDto(id = 1, objectId = 1, isFree = true, priceText = "¥9").resolvedPriceText())
        // A non-blank price text wins over objectPrice.
        assertEquals("¥9起", FavoriteItemDto(id = 1, objectId = 1, priceText = "¥9起", objectPrice = 5.0).resolvedPriceText())
        // A blank price text falls through to the amount, formatted as ¥12.50.
        assertEquals("¥12.50", FavoriteItemDto(id = 1, objectId = 1, priceText = " ", objectPrice = 12.5).resolvedPriceText())
        // An amount of zero reads as free.
        assertEquals("免费", FavoriteItemDto(id = 1, objectId = 1, objectPrice = 0.0).resolvedPriceText())
    }

    @Test
    fun feedbackNeedsATypeAndTenCharactersAfterTrimming() {
        // The trimmed text hello has 5 characters, under ten, so even with a type it cannot
        // submit.
        assertFalse(FeedbackFormUiState(selectedType = FeedbackType.BUG, content = "   hello    ").canSubmit)
        // Ten characters but no type selected, so it cannot submit.
        assertFalse(FeedbackFormUiState(content = "0123456789").canSubmit)
        // Ten characters after trimming plus a type is enough.
        assertTrue(FeedbackFormUiState(selectedType = FeedbackType.OTHER, content = " 0123456789 ").canSubmit)
    }

    @Test
    fun profileStatsTakeTheWalletBalanceAndTheCountedKeysFirst() {
        val stats = UserStatsPayloadDto(templatesCount = 3, invitationCount = 9, giftSent = 1, giftSentCount = 4, balance = 1.0, balanceAmount = 2.0)
        // templatesCount feeds invitationCount, so the result is 3 rather than 9.
        assertEquals(3, stats.toProfileStats().invitationCount)
        // giftSentCount 4 wins over giftSent 1.
        assertEquals(4, stats.toProfileStats().giftSentCount)
        // Without a wallet balance, balanceAmount 2.0 wins over balance 1.0; a wallet balance of
        // 88.0 overrides both.
        assertEquals(2.0, stats.toProfileStats().balance, 0.0)
        assertEquals(88.0, stats.toProfileStats(walletBalance = 88.0).balance, 0.0)
    }

    @Test
    fun shortcutsKeepKnownIdsOnceAndAtMostNine() {
        val normalize = ProfileShortcutsPreferences::normalize
        // Of this input only partner_hub and orders survive, bogus and the empty id are dropped,
        // and the result lists partner_hub before orders.
        assertEquals(listOf("partner_hub", "orders"), normalize(listOf(" host_onboarding", "orders", "partner_hub", "bogus", "")))
        // When no valid id remains, DEFAULTS is returned.
        assertEquals(ProfileShortcutsPreferences.DEFAULTS, normalize(listOf("bogus")))
        // Passing every allowed id yields nine entries.
        assertEquals(9, normalize(ProfileShortcutsPreferences.ALLOWED.toList()).size)
    }

    @Test
    fun serverPlansOverlayTheBuiltInPlansById() {
        // Server plans are matched to the built-in plans by id; the unknown id is dropped.
        val plans = PlatformMembershipCatalog.resolvedPlans(listOf(MembershipPlanDto(id = "vip_yearly", price = 99.0), MembershipPlanDto(id = "unknown")))
        assertEquals(listOf("vip_yearly"), plans.map { it.id })
        // The server's price of 99.0 replaces the built-in one, and originalPrice comes out as
        // 358.8 even though the server plan did not supply it.
        assertEquals(99.0, plans.single().price, 0.0)
        assertEquals(358.8, plans.single().originalPrice, 0.0)
        // When no server plan has a known id, the fallback plans are returned.
        assertEquals(PlatformMembershipCatalog.fallbackPlans, PlatformMembershipCatalog.resolvedPlans(listOf(MembershipPlanDto(id = "x"))))
    }
}
