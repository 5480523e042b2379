/*
 * Renders the pair-entry label through WText, in the given language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * A RowScope extension, so it can only be called where a RowScope receiver is in scope, such as a
 * Row's content.
 */
@Composable
internal fun RowScope.pairEntryLabel(language: AppLanguage) {
    WText(WallDisplayL10n.pairEntry(language), language = language)
}
