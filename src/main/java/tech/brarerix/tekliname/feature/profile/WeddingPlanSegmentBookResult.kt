/*
 * Builds a segment booking body from a chosen availability item and user input, then posts it for
 * one plan segment through the API and returns its result.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.core.models.SegmentBookBodyDto
import tech.brarerix.tekliname.core.models.SegmentBookResultDto
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun weddingPlanSegmentBookResult(
    api: TekliNameApi,
    planId: Int,
    segmentId: Int,
    item: SegmentAvailabilityItemDto,
    startTime: String,
    duration: Double,
    replaceMode: Boolean,
): SegmentBookResultDto {
    // The resource comes from the chosen item and the start time is trimmed. Replace is true in
    // replace mode and null otherwise, never false.
    val body =
        SegmentBookBodyDto(
            resourceId = item.resourceId,
            startTime = startTime.trim(),
            // Non-positive durations fall back to three hours
            durationHours = if (duration > 0) duration else 3.0,
            replace = if (replaceMode) true else null,
        )
    return api.bookWeddingPlanSegment(planId, segmentId, body)
}
