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
 * Label for the batch-selection button: the invitations_batch string with no format arguments,
 * localized for language.
 */
internal class SelectionButtonLabel(
    private val language: AppLanguage,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        item: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        val dirty = changed
        // If the inputs are unchanged and the composer is skipping, the label keeps its earlier
        // output.
        if ((dirty and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -718789487,
                    dirty,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:718)",
                )
            }
            L10nText(
                R.string.invitations_batch,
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
                composer,
                0,
                0,
                0x7f4,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
