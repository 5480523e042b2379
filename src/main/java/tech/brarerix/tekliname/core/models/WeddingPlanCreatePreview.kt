/*
 * Builds the date-grouped timeline preview for plan creation from catalog segments and user-added
 * custom segments. Each item is routed through push into a per-date list, and the groups are then
 * sorted and given a localized heading. Catalog items keep their list position as orderIndex, and
 * custom items keep theirs as customIndex.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/**
 * Groups catalog and custom segments by date key for the timeline preview shown when creating a plan.
 */
object WeddingPlanCreatePreview {

    fun buildTimelinePreview(
        orderedItems: List<SegmentCatalogItemDto>,
        customSegments: List<CustomSegmentCreateBodyDto>,
        weddingDate: String,
        shangliangDate: String,
        lang: AppLanguage,
    ): List<CreateTimelinePreviewGroup> {
        // Insertion order fixes the order of items within a date: catalog items in list order,
        // then custom segments. The order of the groups themselves comes from the sort below.
        val map = LinkedHashMap<String, MutableList<CreateTimelinePreviewItem>>()

        orderedItems.forEachIndexed { index, item ->
            val planDate = WeddingPlanPresetLogic.resolvePreviewDateKey(
                item,
                weddingDate,
                shangliangDate,
            )
            push(
                map,
                weddingDate,
                planDate,
                CreateTimelinePreviewItem(
                    segmentKey = item.segmentKey,
                    label = item.label(lang),
                    eventTime = item.eventTime.orEmpty(),
                    isCustom = false,
                    orderIndex = index,
                ),
            )
        }

        customSegments.forEachIndexed { index, item ->
            val planDate = item.eventDate?.take(10).orEmpty().ifBlank { weddingDate }
            push(
                map,
                weddingDate,
                planDate,
                CreateTimelinePreviewItem(
                    segmentKey = "custom_$index",
                    label = item.titleZh,
                    eventTime = item.eventTime,
                    isCustom = true,
                    customIndex = index,
                ),
            )
        }

        val mainLabel = WeddingPlanStringRes.get(R.string.wedding_plans_main_date, lang)
        val shangliangLabel = WeddingPlanStringRes.get(R.string.wedding_plans_shangliang_date, lang)

        // Keys sort as plain strings, so word keys such as main sort after digit-led date keys.
        // The when branches are checked in order, so a key equal to both weddingDate and
        // shangliangDate gets the main label.
        return map.keys.sorted().map { dateKey ->
            val dateLabel = when (dateKey) {
                "main", "wedding", weddingDate -> {
                    if (weddingDate.isNotBlank()) "$mainLabel · $weddingDate" else mainLabel
                }
                "shangliang", shangliangDate -> {
                    if (shangliangDate.isNotBlank()) "$shangliangLabel · $shangliangDate" else shangliangLabel
                }
                else -> WeddingPlanLabels.formatDisplayDate(dateKey, lang)
            }
            CreateTimelinePreviewGroup(
                dateKey = dateKey,
                dateLabel = dateLabel,
                items = map[dateKey].orEmpty(),
            )
        }
    }

    private fun push(
        map: LinkedHashMap<String, MutableList<CreateTimelinePreviewItem>>,
        weddingDate: String,
        rawDate: String,
        item: CreateTimelinePreviewItem,
    ) {
        // A blank date falls back to weddingDate, and if that is also blank, to main. As a result,
        // no group key is ever blank.
        val targetDate = rawDate.ifBlank { weddingDate.ifBlank { "main" } }
        map.getOrPut(targetDate) { mutableListOf() }.add(item)
    }
}
