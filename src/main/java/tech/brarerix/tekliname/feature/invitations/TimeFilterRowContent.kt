package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter

/**
 * Builds the horizontal row of time filter chips, one per filter entry, 8 dp apart.
 */
internal class TimeFilterRowContent(
    private val timeRange: State<InvitationListTimeFilter>,
    private val vm: InvitationStatisticsViewModel,
    private val language: AppLanguage,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        p1: LazyItemScope,
        p2: Composer,
        p3: Int,
    ) {
        // Skips only when masking with 0x11 gives 16 and the composer is skipping; with bit 1 set
        // it never skips.
        if ((p3 and 0x11) == 16 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1717791833,
                    p3,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.InvitationStatisticsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (InvitationStatisticsScreen.kt:155)",
                )
            }
            val horizontalArrangement =
                Arrangement.spacedBy(
                    8.dp,
                )
            // Row content is remembered per time range state, view model and language
            p2.startReplaceGroup(666181310)
            // Keys on the State object, not its value, so picking another filter does not rebuild
            // the row content; each chip reads the value itself. Non-short-circuit or keeps all
            // three checks running.
            val invalid =
                p2.changed(timeRange) or p2.changedInstance(vm) or p2.changed(language)
            var remembered = p2.rememberedValue()
            if (invalid || remembered == Composer.Empty) {
                // Item count equals the number of filter entries, so every index passed to a chip
                // is a valid entry position.
                val rowContent: (LazyListScope) -> Unit = { LazyRow ->
                    @Suppress("UNCHECKED_CAST")
                    LazyRow.items(
                        InvitationListTimeFilter.entries.size,
                        itemContent =
                            composableLambdaInstance(
                                920858076,
                                true,
                                TimeFilterChipItem(
                                    vm,
                                    timeRange,
                                    language,
                                ),
                            ) as Function4<LazyItemScope, Int, Composer, Int, Unit>,
                    )
                    Unit
                }
                remembered = rowContent
                p2.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val content = remembered as (LazyListScope) -> Unit
            p2.endReplaceGroup()
            LazyRow(
                null,
                null,
                null,
                false,
                horizontalArrangement,
                null,
                null,
                false,
                content,
                p2,
                24576,
                239,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
