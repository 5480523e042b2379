package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto
import tech.brarerix.tekliname.ui.L10nText

// The board's per-segment actions, each bound to its row's segment.

internal class BoardEditSegmentAction(
    private val onEditSegment: (WeddingPlanSegmentDto) -> Unit,
    private val dto: WeddingPlanSegmentDto,
) : () -> Unit {
    override fun invoke() = onEditSegment(dto)
}

/** Books the segment on its own date, time, venue type and key; nothing is replaced. */
internal class BoardBookSegmentAction(
    private val onBookSegment: (WeddingPlanSegmentDto, String, String, String, String, String, String?) -> Unit,
    private val dto: WeddingPlanSegmentDto,
) : () -> Unit {
    override fun invoke() = onBookSegment(
        dto,
        dto.eventDate.orEmpty(),
        dto.eventTime.orEmpty(),
        dto.venueType.orEmpty(),
        dto.segmentKey.orEmpty(),
        dto.bookingMode.orEmpty(),
        null,
    )
}

/** Books another venue for a booked segment, replacing its current order. */
internal class BoardBookVenueAction(
    private val onBookSegment: (WeddingPlanSegmentDto, String, String, String, String, String, String?) -> Unit,
    private val dto: WeddingPlanSegmentDto,
) : () -> Unit {
    override fun invoke() = onBookSegment(
        dto,
        dto.eventDate.orEmpty(),
        dto.eventTime.orEmpty(),
        dto.venueType.orEmpty(),
        dto.segmentKey.orEmpty(),
        dto.bookingMode.orEmpty(),
        dto.orderNavigationId().orEmpty(),
    )
}

/** Hands the board's segment to one of its callbacks; the board names it after each action. */
internal class BoardSegmentAction(
    private val action: (WeddingPlanSegmentDto) -> Unit,
    private val dto: WeddingPlanSegmentDto,
) : () -> Unit {
    override fun invoke() = action(dto)
}

internal typealias BoardUnbookSegmentAction = BoardSegmentAction
internal typealias BoardRemoveSegmentAction = BoardSegmentAction
internal typealias BoardOpenOrderAction = BoardSegmentAction
internal typealias BoardPayDepositAction = BoardSegmentAction

@Composable
internal fun BoardContentSegmentsLabel(language: AppLanguage) {
    L10nText(R.string.wedding_plans_manage_segments, language = language)
}
