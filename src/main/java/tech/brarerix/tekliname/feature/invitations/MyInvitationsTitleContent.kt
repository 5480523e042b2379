package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Title slot content for the invitations screen. Language is its only input, so it recomposes to
 * show the localized title when the language changes.
 */
internal class MyInvitationsTitleContent(
    private val language: AppLanguage,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the low two change bits equal 2 and the composer is skipping. There
        // is no scope receiver here, so the mask differs from the row lambdas.
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1466748947,
                    changed,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous> (MyInvitationsScreen.kt:691)"
                )
            }
            L10nText(
                stringResId = R.string.invitations_title,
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
        } else {
            composer.skipToGroupEnd()
        }
    }

}
