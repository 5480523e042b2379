package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Draws the label of one time filter chip, using the filter's text for the given language.
 */
internal class FilterChipLabel(
    private val filter: InvitationListTimeFilter,
    private val language: AppLanguage,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // Reuses the last output only when the low two flag bits are exactly 2 and the composer is
        // skipping.
        if ((p2 and 3) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            // Trace start and end are gated alike so every started event is closed.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1110812919,
                    p2,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.InvitationStatisticsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (InvitationStatisticsScreen.kt:161)",
                )
            }
            ThemedText(
                filter.label(language),
                null,
                language,
                null,
                null,
                null,
                null,
                null,
                0,
                0,
                false,
                p1,
                0,
                0,
                2042,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
