package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Label for the wall hub button. Its text comes from WallDisplayL10n.hubTitle(language), not a
 * string resource, and its trace key matches the one the button remembers it under.
 */
internal class MyInvitationsWallHubLabel(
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
                    -978684306,
                    changed,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:709)"
                )
            }
            ThemedText(
                text = WallDisplayL10n.hubTitle(language),
                modifier = null,
                language = language,
                gameLogEnglish = null,
                tooltip = null,
                id = null,
                style = null,
                fontFamily = null,
                maxLines = 0,
                overflow = 0,
                softWrap = false,
                composer = composer,
                changed = 0,
                mask1 = 0,
                mask0 = 2042
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
