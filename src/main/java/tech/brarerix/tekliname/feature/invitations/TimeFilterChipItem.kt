package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter

/**
 * One time filter chip: the item index picks the filter, shown selected when it equals the current
 * time range.
 */
internal class TimeFilterChipItem(
    private val vm: InvitationStatisticsViewModel,
    private val timeRange: State<InvitationListTimeFilter>,
    private val language: AppLanguage,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        var p4 = p4
        // With no index bits from the caller, the composer decides: 32 if the index changed, 16 if
        // not.
        if ((p4 and 0x30) == 0) {
            p4 = p4 or if (p3.changed(p2)) 32 else 16
        }
        // Skips only when masking with 0x91 gives 144: index reported unchanged (16), bit 128 set,
        // bit 1 clear.
        if ((p4 and 0x91) == 144 && p3.skipping) {
            p3.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    920858076,
                    p4,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.InvitationStatisticsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (InvitationStatisticsScreen.kt:157)",
                )
            }
            // The index must be below entries.size; the row asks for exactly that many items.
            val filter = InvitationListTimeFilter.entries[p2]
            val selected = timeRange.value == filter
            // Click handler is remembered per view model and filter
            p3.startReplaceGroup(1796033012)
            // Non-short-circuit or makes both change checks run every time, keeping the composer's
            // slot reads in the same order.
            val invalid = p3.changedInstance(vm) or p3.changed(filter)
            var remembered = p3.rememberedValue()
            if (invalid || remembered == Composer.Empty) {
                val click: () -> Unit = { vm.setTimeRange(filter) }
                remembered = click
                p3.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            p3.endReplaceGroup()
            FilterChip(
                selected,
                onClick,
                rememberComposableLambda(
                    -1110812919,
                    true,
                    FilterChipLabel(filter, language),
                    p3,
                    54,
                ),
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                p3,
                384,
                0,
                4088,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
