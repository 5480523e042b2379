/*
 * Draws the name field placeholder as WText, taking the localized hint from
 * WallDisplayL10n.programJoinNamePh for the stored language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

class WallProgramJoinNamePlaceholder(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        WText(WallDisplayL10n.programJoinNamePh(language), language)
    }
}
