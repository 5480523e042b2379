/*
 * Pins two sets of booking rules. BookingDepositPolicy computes a deposit from a total and
 * optional merchant rules and decides when a breakdown is shown. bookingOverlapsOccupied and
 * refSessionAvailability check a proposed start and duration against occupied slots on a given
 * day.
 */
package tech.brarerix.tekliname.core.booking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.brarerix.tekliname.core.models.MerchantBookingRulesDto
import tech.brarerix.tekliname.core.models.TimelineOccupiedSlotDto

/** The deposit and time-slot rules a service booking rests on. */
class BookingRulesTest {
    @Test
    fun theDepositIsARatioOrAFixedAmountCappedAtTheContract() {
        // With no rules, the deposit on 200 is 60, or 30%.
        assertEquals(60.0, BookingDepositPolicy.resolveDepositPayAmount(200.0, null), 0.0)
        // A 0.25 ratio gives 200 × 0.25 = 50.
        assertEquals(50.0, BookingDepositPolicy.resolveDepositPayAmount(200.0, MerchantBookingRulesDto(depositRatio = 0.25)), 0.0)
        // A fixed deposit of 100 is capped at the total of 80.
        assertEquals(80.0, BookingDepositPolicy.resolveDepositPayAmount(80.0, MerchantBookingRulesDto(depositMode = "fixed", depositFixedAmount = 100.0)), 0.0)
        assertEquals(200.0, BookingDepositPolicy.resolveDepositPayAmount(200.0, MerchantBookingRulesDto(depositRatio = 1.0)), 0.0)
        assertEquals(0.0, BookingDepositPolicy.resolveDepositPayAmount(0.0, null), 0.0)
        // The breakdown shows when the deposit is below the total and not when the two are equal.
        assertTrue(BookingDepositPolicy.showDepositBreakdown(200.0, 60.0))
        assertFalse(BookingDepositPolicy.showDepositBreakdown(200.0, 200.0))
    }

    @Test
    fun aTakenSlotBlocksAnOverlappingStartAndAPendingOneOffersTheWaitlist() {
        val day = "2030-06-01"
        val confirmed = TimelineOccupiedSlotDto(startLabel = "10:00", endLabel = "12:00", occupancyTier = "confirmed")
        val pending = TimelineOccupiedSlotDto(startLabel = "10:00", endLabel = "12:00", occupancyTier = "pending")
        // A start at 11:00 lasting 2 h covers 11:00 to 13:00 and overlaps the 10:00 to 12:00 slot.
        assertTrue(bookingOverlapsOccupied("11:00", 2.0, listOf(confirmed)))
        // A start at 12:00 only touches the slot's end, which counts as no overlap.
        assertFalse(bookingOverlapsOccupied("12:00", 2.0, listOf(confirmed)))
        assertEquals(RefSessionAvailability.CONFIRMED_BLOCKED, refSessionAvailability("11:00", 2.0, listOf(confirmed), day))
        // The same overlap on a pending slot offers the waitlist instead of blocking.
        assertEquals(RefSessionAvailability.PENDING_WAITLIST, refSessionAvailability("11:00", 2.0, listOf(pending), day))
        assertEquals(RefSessionAvailability.AVAILABLE, refSessionAvailability("14:00", 2.0, listOf(confirmed), day))
        // On the 2020 day, a 14:00 start is blocked with no occupied slots at all, so the date
        // alone decides it.
        assertEquals(RefSessionAvailability.CONFIRMED_BLOCKED, refSessionAvailability("14:00", 2.0, emptyList(), "2020-01-01"))
    }
}
