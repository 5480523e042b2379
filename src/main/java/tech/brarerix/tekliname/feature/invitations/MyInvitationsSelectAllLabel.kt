/*
 * Renders the localized batch select-all label in the held language; invoke takes a RowScope
 * argument so row content can call it.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MyInvitationsSelectAllLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        val language = language
        L10nText(R.string.invitations_batch_select_all, language = language)
    }
}
