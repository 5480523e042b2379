/*
 * Checks the pure plan rules directly on DTOs and logic objects, with no Android runner or server.
 * The rules covered are which list tab holds a plan, how the board groups and filters segments by
 * day, and when a booked segment or published invitation locks plan fields. Also covered are
 * catalog filtering by event type and how preset dates are derived and read.
 */
package tech.brarerix.tekliname.feature.profile

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.brarerix.tekliname.core.models.SegmentCatalogItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanBoardFilter
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanListTab
import tech.brarerix.tekliname.core.models.WeddingPlanPresetLogic
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto

/** The rules the plan list, the board and the create form rest on. */
class WeddingPlanRulesTest {
    /**
     * Builds a segment with only id, status and date set; the date defaults so tests need pass it
     * only when grouping matters.
     */
    private fun seg(id: Int, status: String?, date: String? = "2030-05-01") =
        WeddingPlanSegmentDto(id = id, status = status, eventDate = date)

    @Test
    fun listTabsSortPlansByStatusAndSyncState() {
        val draft = WeddingPlanItemDto(id = 1, status = "draft")
        val ready = WeddingPlanItemDto(id = 2, status = "ready_for_invite", invitationSyncStale = true)
        val invited = WeddingPlanItemDto(id = 3, status = "invited")
        val plans = listOf(draft, ready, invited)
        // Each tab's matches is used as a predicate. The ready plan also carries the stale-sync
        // flag, so it is expected under two tabs at once.
        assertEquals(listOf(1), plans.filter(WeddingPlanListTab.PREPARING::matches).map { it.id })
        assertEquals(listOf(2), plans.filter(WeddingPlanListTab.READY_FOR_INVITE::matches).map { it.id })
        assertEquals(listOf(2), plans.filter(WeddingPlanListTab.SYNC_STALE::matches).map { it.id })
        assertEquals(3, plans.count(WeddingPlanListTab.ALL::matches))
        // Pending never goes below zero and prefers the server's count.
        assertEquals(0, WeddingPlanItemDto(id = 4, segmentCount = 2, segmentsBooked = 3).resolvedSegmentsPending)
        assertEquals(5, WeddingPlanItemDto(id = 5, segmentCount = 2, segmentsPending = 5).resolvedSegmentsPending)
    }

    @Test
    fun boardGroupsSegmentsByDayAndFiltersPendingOnes() {
        val plan = WeddingPlanDetailDto(
            id = 1,
            segments = listOf(seg(1, "booked", "2030-05-01"), seg(2, "pending", "2030-04-28T18:00"), seg(3, "skipped", "2030-05-01")),
        )
        // Segment 2's date carries a time, yet its group key is the plain date. The earlier day
        // comes first though it is listed second.
        val groups = plan.segmentGroups()
        assertEquals(listOf("2030-04-28", "2030-05-01"), groups.map { it.first })
        assertEquals(WeddingPlanBoardFilter.PENDING, WeddingPlanBoardFilter.defaultFor(plan))
        // Segment 3 is skipped, so it appears in neither the pending nor the booked filter.
        val pending = WeddingPlanBoardFilter.filterGroups(groups, WeddingPlanBoardFilter.PENDING)
        assertEquals(listOf(listOf(2)), pending.map { g -> g.second.map { it.id } })
        val booked = WeddingPlanBoardFilter.filterGroups(groups, WeddingPlanBoardFilter.BOOKED)
        assertEquals(listOf(listOf(1)), booked.map { g -> g.second.map { it.id } })
        // With no pending segments the board opens on ALL instead of PENDING.
        assertEquals(WeddingPlanBoardFilter.ALL, WeddingPlanBoardFilter.defaultFor(plan.copy(segmentsPending = 0)))
    }

    @Test
    fun aPublishedInvitationOrABookedSegmentLocksTheMainDate() {
        val open = WeddingPlanDetailDto(id = 1, status = "draft", segmentsBooked = 0)
        assertTrue(open.canChangeMainDate)
        assertTrue(open.canChangeEventType)
        // One booked segment is enough to lock the main date.
        assertFalse(open.copy(segmentsBooked = 1).canChangeMainDate)
        // The published invitation locks more than a booked segment does: 商量 and event type as
        // well as the main date.
        val published = open.copy(relatedInvitationId = 9, relatedInvitationStatus = "Published")
        assertTrue(published.scheduleLocked)
        assertFalse(published.canChangeMainDate)
        assertFalse(published.canChangeShangliang)
        assertFalse(published.canChangeEventType)
    }

    @Test
    fun theCatalogKeepsSegmentsOfTheChosenEventType() {
        val catalog = listOf(
            SegmentCatalogItemDto(segmentKey = "wedding_banquet", categorySlugs = listOf("wedding")),
            SegmentCatalogItemDto(segmentKey = "main_banquet", categorySlugs = listOf("birthday")),
            SegmentCatalogItemDto(segmentKey = "photo"),
        )
        // An item with no category slugs is kept for every type, while the wedding-only item is
        // dropped for birthday.
        assertEquals(listOf("main_banquet", "photo"), WeddingPlanPresetLogic.filterCatalog(catalog, "birthday").map { it.segmentKey })
        // The custom type keeps all three items, whatever their slugs.
        assertEquals(3, WeddingPlanPresetLogic.filterCatalog(catalog, "custom").size)
    }

    @Test
    fun planDatesAreReadAndWrittenAsYyyyMmDd() {
        // Without a chosen date, 商量 falls three days before the wedding.
        assertEquals("2026-12-17", WeddingPlanPresetLogic.defaultShangliangDate("2026-12-20"))
        assertEquals(10, WeddingPlanPresetLogic.daysBefore("2026-12-20", "2026-12-10"))
        val other = SegmentCatalogItemDto(segmentKey = "x", dateAnchor = "other")
        // An anchor of other falls back to the wedding date. An anchor that is itself a date-time
        // yields its date, with the time dropped.
        assertEquals("2026-12-20", WeddingPlanPresetLogic.resolvePreviewDateKey(other, "2026-12-20", ""))
        assertEquals("2026-12-01", WeddingPlanPresetLogic.resolvePreviewDateKey(other.copy(dateAnchor = "2026-12-01T09:00"), "2026-12-20", ""))
    }
}
