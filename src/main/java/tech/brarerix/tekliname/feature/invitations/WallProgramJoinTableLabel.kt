/*
 * Draws the table field label as WText, with the text chosen from WallDisplayL10n for the language
 * fixed at construction.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

class WallProgramJoinTableLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        WText(WallDisplayL10n.programJoinTable(language), language)
    }
}
