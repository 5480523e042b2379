/*
 * Draws the submit button text as WText, with the words chosen from WallDisplayL10n for the
 * language given at construction.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

class WallProgramJoinSubmitLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) = WText(WallDisplayL10n.programJoinSubmit(language), language)
}
