/*
 * Models the detail of one wedding plan as decoded from snake_case JSON, where every field except
 * id may be absent. Getters derive workbench permissions from the related invitation status and
 * the booked segment count. Display helpers turn the raw fields into localized text through
 * WeddingPlanStringRes and WeddingPlanLabels. asItem narrows the detail to the list DTO.
 * localSyncSummary splits the plan's names, date, venue and segments into filled and missing
 * entries.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/** 婚礼计划详情（含 segments_pending 等） */
@Serializable
data class WeddingPlanDetailDto(
    val id: Int,
    @SerialName("event_type") val eventType: String? = null,
    @SerialName("event_type_label_zh") val eventTypeLabelZh: String? = null,
    @SerialName("event_type_label_ug") val eventTypeLabelUg: String? = null,
    @SerialName("event_title") val eventTitle: String? = null,
    @SerialName("groom_name") val groomName: String? = null,
    @SerialName("bride_name") val brideName: String? = null,
    @SerialName("wedding_date") val weddingDate: String? = null,
    @SerialName("region_label") val regionLabel: String? = null,
    val status: String? = null,
    @SerialName("segment_count") val segmentCount: Int? = null,
    @SerialName("segments_booked") val segmentsBooked: Int? = null,
    @SerialName("segments_pending") val segmentsPending: Int? = null,
    @SerialName("related_invitation_id") val relatedInvitationId: Int? = null,
    @SerialName("invitation_sync_stale") val invitationSyncStale: Boolean? = null,
    @SerialName("shangliang_offset_days") val shangliangOffsetDays: Int? = null,
    @SerialName("related_invitation_status") val relatedInvitationStatus: String? = null,
    @SerialName("can_delete") val canDelete: Boolean? = null,
    @SerialName("delete_block_code") val deleteBlockCode: String? = null,
    @SerialName("delete_block_reason") val deleteBlockReason: String? = null,
    val segments: List<WeddingPlanSegmentDto>? = null,
) {
    /**
     * Status is lowercased before the check, so "Published" also locks the schedule; a null status
     * becomes an empty string and leaves it unlocked.
     */
    val scheduleLocked: Boolean
        get() {
            val s =
                relatedInvitationStatus?.lowercase().orEmpty()
            return s == "published" || s == "reviewing"
        }

    /** 工作台：变更主婚日（日程锁定或已有 booked 段时禁用） */
    val canChangeMainDate: Boolean
        get() = !scheduleLocked && (segmentsBooked ?: 0) == 0

    /** 工作台：商量日期（未锁定即可调整） */
    val canChangeShangliang: Boolean
        get() = !scheduleLocked

    /** 工作台：变更婚礼类型（未关联请柬且为草稿时） */
    val canChangeEventType: Boolean
        get() = relatedInvitationId == null && status == "draft"

    /**
     * Copies the summary fields into WeddingPlanItemDto; segments and shangliangOffsetDays are not
     * among the arguments passed.
     */
    fun asItem() =
        WeddingPlanItemDto(
            id = id,
            eventType = eventType,
            eventTypeLabelZh = eventTypeLabelZh,
            eventTypeLabelUg = eventTypeLabelUg,
            eventTitle = eventTitle,
            groomName = groomName,
            brideName = brideName,
            weddingDate = weddingDate,
            regionLabel = regionLabel,
            status = status,
            segmentCount = segmentCount,
            segmentsBooked = segmentsBooked,
            segmentsPending = segmentsPending,
            relatedInvitationId = relatedInvitationId,
            relatedInvitationStatus = relatedInvitationStatus,
            invitationSyncStale = invitationSyncStale,
            canDelete = canDelete,
            deleteBlockCode = deleteBlockCode,
            deleteBlockReason = deleteBlockReason,
        )

    /**
     * Passes the server's block code and reason together with the booked count and invitation
     * status, so the label helper can build the hint from whichever of these is present.
     */
    fun deleteBlockHint(lang: AppLanguage): String? =
        WeddingPlanListLabels.deleteBlockHint(
            deleteBlockCode,
            deleteBlockReason,
            segmentsBooked,
            relatedInvitationStatus,
            lang,
        )

    /** 按日期（eventDate 前 10 位）分组，并按日期排序 */
    fun segmentGroups(): List<Pair<String, List<WeddingPlanSegmentDto>>> {
        // LinkedHashMap keeps segments that share a date in their original list order.
        val map = LinkedHashMap<String, MutableList<WeddingPlanSegmentDto>>()
        for (seg in segments.orEmpty()) {
            // Uses only the first 10 characters, the yyyy-MM-dd part of a timestamp; a segment
            // without eventDate falls into the empty key, which sorts ahead of every date.
            val key = seg.eventDate?.take(10).orEmpty()
            map.getOrPut(key) { mutableListOf() }.add(seg)
        }
        // The plain string sort gives chronological order only for zero-padded yyyy-MM-dd keys.
        return map.keys.sorted().map { date -> date to (map[date].orEmpty()) }
    }

    /** 列表/详情标题：优先 eventTitle，其次 groomName，再回退婚礼类型标签 */
    fun boardDisplayTitle(lang: AppLanguage): String {
        // Titles and names are trimmed, and blank values count as missing.
        eventTitle?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        groomName?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        // The Uyghur label is tried only for UG; after that comes the Chinese label, then the raw
        // eventType, then a dash.
        if (lang == AppLanguage.UG) {
            eventTypeLabelUg?.takeIf { it.isNotBlank() }?.let { return it }
        }
        return eventTypeLabelZh ?: eventType ?: "—"
    }

    /** 新郎 · 新娘 */
    fun displayCoupleLine(lang: AppLanguage): String? {
        // Blank names are treated as absent; if both are blank the result is null rather than a
        // lone separator.
        val g = groomName?.trim().orEmpty()
        val b = brideName?.trim().orEmpty()
        return when {
            g.isNotEmpty() && b.isNotEmpty() -> "$g · $b"
            g.isNotEmpty() -> g
            b.isNotEmpty() -> b
            else -> null
        }
    }

    fun displayDate(lang: AppLanguage): String? =
        WeddingPlanLabels.formatDisplayDate(weddingDate, lang)

    fun daysUntilLabel(lang: AppLanguage): String? {
        val text = WeddingPlanLabels.daysUntilText(weddingDate, lang)
        // A blank countdown becomes null, so callers can hide the label instead of showing empty
        // text.
        return text.ifBlank { null }
    }

    fun shangliangLabel(lang: AppLanguage): String? {
        // A null, zero or negative offset yields no label.
        val days = shangliangOffsetDays ?: 0
        if (days <= 0) return null
        return WeddingPlanStringRes.get(R.string.wedding_plans_shangliang_offset, lang, days)
    }

    fun segmentSummaryText(lang: AppLanguage): String? {
        // The server's segmentCount wins; the local list size is used only when it is null.
        val total = segmentCount ?: segments.orEmpty().size
        val booked = segmentsBooked ?: 0
        // If the server sends no pending count, it is computed as total minus booked. The clamp
        // also applies to a server value, so total 3 with 5 booked shows 0 pending.
        val pending = maxOf(0, segmentsPending ?: (total - booked))
        return when {
            total <= 0 -> WeddingPlanStringRes.get(R.string.wedding_plans_segment_summary_empty, lang)
            else ->
                WeddingPlanStringRes.get(
                    R.string.wedding_plans_segment_summary_format,
                    lang,
                    total,
                    booked,
                    pending,
                )
        }
    }

    fun invitationRebookHint(lang: AppLanguage): String? {
        // The rebook warning needs a linked invitation and at least one segment whose needsRebook
        // is exactly true; a null flag does not count.
        if (relatedInvitationId == null) return null
        if (segments.orEmpty().none { it.needsRebook == true }) return null
        return WeddingPlanStringRes.get(R.string.wedding_plans_board_rebook_warning, lang)
    }

    /** 本机生成的同步摘要（简版） */
    fun localSyncSummary(): PlanSyncSummaryDto {
        // Entries in applied become filled and entries in pending become missing, each tagged with
        // a key and, for missing ones, an action code.
        val applied = mutableListOf<PlanSyncSummaryItemDto>()
        val pending = mutableListOf<PlanSyncSummaryItemDto>()
        val groom = groomName?.trim().orEmpty()
        val bride = brideName?.trim().orEmpty()
        if (groom.isNotEmpty() || bride.isNotEmpty()) {
            val couple = when {
                groom.isNotEmpty() && bride.isNotEmpty() -> "$groom & $bride"
                groom.isNotEmpty() -> groom
                else -> bride
            }
            applied.add(PlanSyncSummaryItemDto("couple", couple))
        } else {
            pending.add(
                PlanSyncSummaryItemDto("couple", null, "fill_plan_names"),
            )
        }
        // The date counts as filled only if the trimmed value has at least 10 characters, so a
        // partial date is listed as missing.
        val date = weddingDate?.trim()?.take(10).orEmpty()
        if (date.length >= 10) {
            applied.add(PlanSyncSummaryItemDto("wedding_date", date))
        } else {
            pending.add(
                PlanSyncSummaryItemDto("wedding_date", null, "fill_plan_date"),
            )
        }
        // Status is compared case-sensitively to "booked".
        val booked = segments.orEmpty().filter { it.status == "booked" }
        if (booked.isNotEmpty()) {
            applied.add(
                PlanSyncSummaryItemDto("booked_segments", booked.size.toString()),
            )
        }
        // The primary segment is the first one whose key does not contain "shangliang" and that
        // has a venue name or a location text.
        val primary =
            segments.orEmpty().firstOrNull {
                !(it.segmentKey ?: "").contains("shangliang") &&
                    (it.venueDisplayName.isNullOrBlank().not() || it.locationText.isNullOrBlank().not())
            }
        if (primary != null) {
            val venue =
                primary.venueDisplayName?.trim().orEmpty().ifBlank {
                    primary.locationText?.trim().orEmpty()
                }
            val time = primary.eventTime?.trim().orEmpty()
            val hall =
                when {
                    venue.isNotEmpty() && time.isNotEmpty() -> "$venue · $time"
                    venue.isNotEmpty() -> venue
                    time.isNotEmpty() -> time
                    else -> null
                }
            if (hall != null) {
                applied.add(PlanSyncSummaryItemDto("main_venue", hall))
            }
        } else if (booked.isNotEmpty()) {
            pending.add(
                PlanSyncSummaryItemDto("main_venue", null, "add_venue_on_segment"),
            )
        }
        // Counts every segment not marked "skipped", including segments with a null status.
        val timelineCount = segments.orEmpty().count { it.status != "skipped" }
        if (timelineCount > 0) {
            applied.add(
                PlanSyncSummaryItemDto("timeline", timelineCount.toString()),
            )
        }
        return PlanSyncSummaryDto(
            filled = applied,
            missing = pending,
            filledCount = applied.size,
        )
    }
}
