/*
 * Holds two composable tab titles: one for invitation list tabs, drawn with ThemedText, and one
 * for wall control tabs, drawn with WText.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTab
import tech.brarerix.tekliname.core.models.WallControlTab
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Tab title text from tab.label(language).
 */
internal class InvitationListTabLabel(
    private val tab: InvitationListTab,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(tab.label(language), language = language)
    }
}

internal class TabLabel(
    private val tab: WallControlTab,
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke() {
        // The wall control tab's label is read as tab.label with no language argument, and the
        // language is passed to WText separately.
        WText(
            tab.label,
            language
        )
    }
}
