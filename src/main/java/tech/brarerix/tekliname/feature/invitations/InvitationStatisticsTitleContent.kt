package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Draws the invitation statistics title in the chosen language.
 */
internal class InvitationStatisticsTitleContent(
    private val language: AppLanguage,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // Reuses the last output only when the low two flag bits are exactly 2 and the composer is
        // skipping; any other value redraws the title.
        if ((p2 and 3) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            // Start and end of the trace share the same check so events stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    348396737,
                    p2,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.InvitationStatisticsScreen.<anonymous>.<anonymous> (InvitationStatisticsScreen.kt:135)",
                )
            }
            L10nText(
                R.string.invitations_statistics,
                arrayOf<Any>(),
                null,
                language,
                null,
                null,
                null,
                null,
                null,
                0,
                0,
                p1,
                0,
                0,
                2036,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
