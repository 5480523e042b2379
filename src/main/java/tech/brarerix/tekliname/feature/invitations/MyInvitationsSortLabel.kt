/*
 * Shows the name of one sort option as themed text, using the sort's own label for the given
 * language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListSort
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun MyInvitationsSortLabel(
    sort: InvitationListSort,
    language: AppLanguage,
) {
    ThemedText(sort.label(language), language = language)
}
