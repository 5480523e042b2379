/*
 * Sorts wedding plan segments into board filters by their status string and picks a default filter
 * for a plan. A segment counts as pending when its status is neither booked nor skipped.
 * filterGroups narrows named segment groups to the active filter.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/** Board 视图筛选：有待办时默认「待办」，否则「全部」；支持 全部 / 待办 / 已定稿 */
enum class WeddingPlanBoardFilter {
    ALL,
    PENDING,
    BOOKED,
    ;

    fun matches(segment: WeddingPlanSegmentDto): Boolean =
        when (this) {
            ALL -> true
            // Any status other than these two counts as pending, including values not named
            // anywhere here.
            PENDING -> segment.status != "booked" && segment.status != "skipped"
            BOOKED -> segment.status == "booked"
        }

    fun label(lang: AppLanguage): String =
        when (this) {
            ALL -> WeddingPlanStringRes.get(R.string.wedding_plans_board_filter_all, lang)
            PENDING -> WeddingPlanStringRes.get(R.string.wedding_plans_board_filter_pending, lang)
            BOOKED -> WeddingPlanStringRes.get(R.string.wedding_plans_board_filter_booked, lang)
        }

    companion object {
        fun defaultFor(plan: WeddingPlanDetailDto): WeddingPlanBoardFilter {
            val pending =
                plan.segmentsPending
                    ?: plan.segments.orEmpty().count { it.status != "booked" && it.status != "skipped" }
            return if (pending > 0) PENDING else ALL
        }

        fun filterGroups(
            groups: List<Pair<String, List<WeddingPlanSegmentDto>>>,
            filter: WeddingPlanBoardFilter,
        ): List<Pair<String, List<WeddingPlanSegmentDto>>> {
            if (filter == ALL) return groups
            // A group with no matching segment is dropped rather than shown empty, and group order
            // is kept.
            return groups.mapNotNull { (name, segments) ->
                val subset = segments.filter(filter::matches)
                if (subset.isEmpty()) null else name to subset
            }
        }
    }
}
