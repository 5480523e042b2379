/*
 * Shows one time filter's label in the given language by handing the filter's label text to
 * ThemedText.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter
import tech.brarerix.tekliname.ui.ThemedText

internal class FilterChipLabel(
    private val filter: InvitationListTimeFilter,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(filter.label(language), language = language)
    }
}
