package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTab
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Tab title text from tab.label(language). This lambda has no scope parameter, so the skip check
 * reads only the low two bits.
 */
internal class TabLabel(
    private val tab: InvitationListTab,
    private val language: AppLanguage,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        val dirty = changed
        // Low bits equal to 2 mean unchanged. Composition runs unless that holds and the composer
        // is skipping.
        if ((dirty and 0x3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1825662856,
                    dirty,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:730)",
                )
            }
            ThemedText(
                tab.label(language),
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
                composer,
                0,
                0,
                0x7fa,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
