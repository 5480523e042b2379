/*
 * Renders one wedding plan segment of a lazy list as a SegmentCard, turning the board's shared
 * segment callbacks into zero-argument handlers bound to that one segment. Handlers for rebooking,
 * unbooking, removal and deposit payment are passed as null when the segment's flags or status
 * rule them out, and the card receives them that way.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto

/**
 * Holds the whole list plus callbacks shared by every row; invoke is called with an index for each
 * row. onBookSegment takes the segment, five strings and one optional string.
 */
class BoardContentSegmentItem(
    private val items: List<WeddingPlanSegmentDto>,
    private val language: AppLanguage,
    private val onEditSegment: (WeddingPlanSegmentDto) -> Unit,
    private val onBookSegment: (
        WeddingPlanSegmentDto,
        String,
        String,
        String,
        String,
        String,
        String?,
    ) -> Unit,
    private val onUnbookSegment: (WeddingPlanSegmentDto) -> Unit,
    private val onRemoveSegment: (WeddingPlanSegmentDto) -> Unit,
    private val openSegmentOrder: (WeddingPlanSegmentDto) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        // i must be a valid index into items, or this throws IndexOutOfBoundsException.
        val dto = items[i]
        // Each handler is remembered keyed on its callback and dto, so recompositions reuse the
        // same instance until either key changes instead of building a new lambda each time.
        val onEdit: () -> Unit = remember(onEditSegment, dto) {
            BoardEditSegmentAction(onEditSegment, dto)
        }
        val onBook: () -> Unit = remember(onBookSegment, dto) {
            BoardBookSegmentAction(onBookSegment, dto)
        }
        // Only a value equal to true enables rebooking; false, or null where the field allows it,
        // gives null. It shares keys with onBook but has its own remember call site, so it caches
        // separately.
        val onRebook: (() -> Unit)? = if (dto.canChangeVenue == true) {
            remember(onBookSegment, dto) {
                BoardBookVenueAction(onBookSegment, dto)
            }
        } else {
            null
        }
        val onUnbook: (() -> Unit)? = if (dto.canUnbook == true) {
            remember(onUnbookSegment, dto) {
                BoardUnbookSegmentAction(onUnbookSegment, dto)
            }
        } else {
            null
        }
        // Booked segments cannot be removed
        val onRemove: (() -> Unit)? = if (dto.status != "booked") {
            remember(onRemoveSegment, dto) {
                BoardRemoveSegmentAction(onRemoveSegment, dto)
            }
        } else {
            null
        }
        val onOpenOrder: () -> Unit = remember(openSegmentOrder, dto) {
            BoardOpenOrderAction(openSegmentOrder, dto)
        }
        // Deposit payment goes through the same openSegmentOrder callback as onOpenOrder, wrapped
        // in a different action class.
        val onPayDeposit: (() -> Unit)? = if (dto.showPayDeposit) {
            remember(openSegmentOrder, dto) {
                BoardPayDepositAction(openSegmentOrder, dto)
            }
        } else {
            null
        }
        SegmentCard(
            segment = dto,
            language = language,
            onEdit = onEdit,
            onBook = onBook,
            onRebook = onRebook,
            onUnbook = onUnbook,
            onRemove = onRemove,
            onOpenOrder = onOpenOrder,
            onPayDeposit = onPayDeposit,
        )
    }
}
