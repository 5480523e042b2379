package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Label for the statistics button. Its trace key, 1878230125, is the same key the statistics
 * button uses when it remembers this lambda.
 */
internal class MyInvitationsStatisticsLabel(
    private val language: AppLanguage,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        buttonScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // The body is skipped only when the caller reports no change and the composer may skip.
        // The RowScope receiver is not used.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1878230125,
                    changed,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:705)"
                )
            }
            L10nText(
                stringResId = R.string.invitations_statistics,
                formatArgs = emptyArray<Any>(),
                text = null,
                language = language,
                modifier = null,
                gameLogEnglish = null,
                tooltip = null,
                id = null,
                style = null,
                maxLines = 0,
                overflow = 0,
                composer = composer,
                changed = 0,
                mask1 = 0,
                mask0 = 2036
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
