/*
 * Draws the invitations_statistics string resource through L10nText in the language fixed at
 * construction; the RowScope parameter matches the button content lambda that invokes it.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Label for the statistics button.
 */
internal class MyInvitationsStatisticsLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        L10nText(R.string.invitations_statistics, language = language)
    }
}
