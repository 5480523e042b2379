/*
 * Shows the program-creation caption as a text element within a row, with the caption looked up
 * for the given language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/** Text tlačítka pro vytvoření programu. */
@Composable
internal fun RowScope.WallProgramCreateLabel(language: AppLanguage) {
    // The language selects the localized string and is also handed to WText itself.
    WText(WallDisplayL10n.programCreate(language), language)
}
