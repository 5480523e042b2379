/*
 * Shows the invitations_batch string resource, localized for the given language through L10nText,
 * as the content of the selection button's row.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class SelectionButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(item: RowScope) {
        L10nText(R.string.invitations_batch, language = language)
    }
}
