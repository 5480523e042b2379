/*
 * Converts the network widget snapshot DTO and its nested display DTO into the widget's model
 * types. Almost every field is copied unchanged. The only conversion is updatedAt, which is turned
 * into epoch milliseconds. The display object is mapped by a private helper.
 */
package tech.brarerix.tekliname.core.widget

import java.time.Instant

import tech.brarerix.tekliname.core.models.WidgetSnapshotDisplayDto
import tech.brarerix.tekliname.core.models.WidgetSnapshotDto

internal fun WidgetSnapshotDto.toMilestoneWidgetSnapshot(): MilestoneWidgetSnapshot {
    // A null or blank updatedAt, or one that Instant.parse rejects, falls back to the current
    // clock time. For example, "garbage" throws, runCatching turns that into null, and the elvis
    // operator supplies System.currentTimeMillis(), so the snapshot never lacks a timestamp.
    val millis = runCatching {
        if (updatedAt.isNullOrBlank()) null else Instant.parse(updatedAt).toEpochMilli()
    }.getOrNull() ?: System.currentTimeMillis()

    return MilestoneWidgetSnapshot(
        locale = locale,
        isRtl = isRtl,
        updatedAtEpochMs = millis,
        invitationId = invitationId,
        anchorDate = anchorDate,
        title = title,
        coverImageURL = coverImageURL,
        display = display.toMilestoneWidgetDisplay(),
        memorySnippet = memorySnippet,
        memoryPhotoURL = memoryPhotoURL,
        hostRsvpConfirmed = hostRsvpConfirmed,
    )
}

/**
 * Copies each display field as it is, with no defaults or conversions.
 */
private fun WidgetSnapshotDisplayDto.toMilestoneWidgetDisplay(): MilestoneWidgetDisplay {
    return MilestoneWidgetDisplay(
        phase = phase,
        primaryNumber = primaryNumber,
        headline = headline,
        subline = subline,
        milestoneEmoji = milestoneEmoji,
        progress = progress,
        nextMilestoneLabel = nextMilestoneLabel,
        recordTodayLabel = recordTodayLabel,
    )
}
