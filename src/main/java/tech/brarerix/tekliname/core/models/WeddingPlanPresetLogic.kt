/*
 * Filters and groups a segment catalog for an event type, and does day arithmetic on yyyy-MM-dd
 * strings. segmentApplies drives filterCatalog. splitCatalogGroups sorts items into display
 * buckets, and splitCatalog flattens those buckets into a ceremony and service pair. The date
 * helpers build calendar days at local midnight and use them to derive a default shangliang date,
 * day gaps, and the date key that a preview shows for an item.
 */
package tech.brarerix.tekliname.core.models

import java.util.Calendar
import java.util.Locale

object WeddingPlanPresetLogic {
    /**
     * An item with null or empty slugs applies to every event type, and the key "custom" accepts
     * every item. Otherwise the key must appear in the slugs; for example, slugs [a, b] with key
     * "b" gives true.
     */
    fun segmentApplies(item: SegmentCatalogItemDto, eventTypeKey: String): Boolean {
        val slugs = item.categorySlugs ?: emptyList()
        if (slugs.isEmpty()) return true
        if (eventTypeKey == "custom") return true
        return eventTypeKey in slugs
    }

    fun filterCatalog(catalog: List<SegmentCatalogItemDto>, eventTypeKey: String): List<SegmentCatalogItemDto> =
        catalog.filter { segmentApplies(it, eventTypeKey) }

    fun isWeddingEventType(eventType: WeddingPlanEventTypeDto?): Boolean =
        eventType?.isWeddingCouple == true

    fun splitCatalogGroups(
        catalog: List<SegmentCatalogItemDto>,
        eventType: WeddingPlanEventTypeDto?,
    ): CatalogDisplayGroups {
        val ceremony = mutableListOf<SegmentCatalogItemDto>()
        val preWedding = mutableListOf<SegmentCatalogItemDto>()
        val groom = mutableListOf<SegmentCatalogItemDto>()
        val bride = mutableListOf<SegmentCatalogItemDto>()
        val common = mutableListOf<SegmentCatalogItemDto>()
        val service = mutableListOf<SegmentCatalogItemDto>()
        val isWeddingLayout = isWeddingEventType(eventType)
        // The service check comes first, so a service item never lands in a wedding group. In a
        // non-wedding layout, every other item goes to ceremony. Catalog order is kept within each
        // bucket.
        catalog.forEach { item ->
            when {
                item.isServiceBooking -> service.add(item)
                isWeddingLayout -> when (item.resolvedSegmentGroup) {
                    "pre_wedding" -> preWedding.add(item)
                    "groom" -> groom.add(item)
                    "bride" -> bride.add(item)
                    else -> common.add(item)
                }
                else -> ceremony.add(item)
            }
        }
        return CatalogDisplayGroups(
            isWeddingLayout = isWeddingLayout,
            preWedding = preWedding,
            groom = groom,
            bride = bride,
            common = common,
            ceremony = ceremony,
            service = service,
        )
    }

    fun splitCatalog(catalog: List<SegmentCatalogItemDto>): Pair<List<SegmentCatalogItemDto>, List<SegmentCatalogItemDto>> {
        // With a null event type, isWeddingLayout is false. The pair is therefore every
        // non-service item in catalog order, followed by the service items.
        val grouped = splitCatalogGroups(catalog, null)
        val service = grouped.service
        val ceremony = if (grouped.isWeddingLayout) {
            grouped.preWedding + grouped.groom + grouped.bride + grouped.common
        } else {
            grouped.ceremony
        }
        return ceremony to service
    }

    fun defaultShangliangDate(weddingDate: String, offsetDays: Int = 3): String {
        // take(10) drops any time suffix, and input shorter than ten characters yields an empty
        // string.
        val datePart = weddingDate.take(10)
        if (datePart.length < 10) return ""
        // Non-numeric parts are dropped by mapNotNull, so the size check below also rejects text
        // such as "2030-xx-01".
        val parts = datePart.split('-').mapNotNull { it.toIntOrNull() }
        if (parts.size != 3) return ""
        // The time is set to midnight with zero milliseconds so that only the day counts. A date
        // ending -05-10 with the default offset of 3 gives -05-07, and the subtraction rolls back
        // across month and year ends.
        val cal = Calendar.getInstance().apply {
            set(parts[0], parts[1] - 1, parts[2], 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, -offsetDays)
        }
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(
            Locale.US,
            "%04d-%02d-%02d",
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH),
        )
    }
    /**
     * Unlike defaultShangliangDate, there is no length check here; null means the text did not
     * split into three numeric parts.
     */
    private fun parseDate(yyyyMMdd: String): Calendar? {
        val part = yyyyMMdd.take(10).split('-').mapNotNull { it.toIntOrNull() }
        if (part.size != 3) return null
        return Calendar.getInstance().apply {
            set(part[0], part[1] - 1, part[2], 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    fun daysBefore(weddingDate: String, earlierDate: String): Int {
        val wedding = parseDate(weddingDate) ?: return 0
        val earlier = parseDate(earlierDate) ?: return 0
        // Integer division truncates, so -05-10 against -05-07 gives 3. The result is negative
        // when the earlier date falls after the wedding, and 0 when either date fails to parse.
        return ((wedding.timeInMillis - earlier.timeInMillis) / (24L * 60L * 60L * 1000L)).toInt()
    }
    fun resolvePreviewDateKey(
        item: SegmentCatalogItemDto,
        weddingDate: String,
        shangliangDate: String,
    ): String {
        // A null anchor becomes an empty string, which takes the first branch.
        val dateAnchor = item.dateAnchor?.trim().orEmpty()
        return when {
            // Blank dates fall back to the literal keys "main" and "shangliang" instead of an
            // empty string.
            dateAnchor == "main" || dateAnchor == "wedding" || dateAnchor.isEmpty() ->
                weddingDate.ifBlank { "main" }
            dateAnchor == "shangliang" || dateAnchor == "shangliang_offset" ->
                shangliangDate.ifBlank { "shangliang" }
            dateAnchor == "fixed" ->
                weddingDate.ifBlank { "main" }
            // The ^ anchor means the date must start the text, and only its first ten characters
            // are kept.
            Regex("^\\d{4}-\\d{2}-\\d{2}").containsMatchIn(dateAnchor) ->
                dateAnchor.take(10)
            // With no wedding date, any other non-empty anchor is returned as it stands. When a
            // wedding date exists, the else branch returns that date instead.
            dateAnchor.isNotEmpty() && weddingDate.isBlank() ->
                dateAnchor.ifBlank { "main" }
            else -> weddingDate.ifBlank { "main" }
        }
    }
}
