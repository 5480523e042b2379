/*
 * Renders a time-filter chip's label by asking the filter for its text in the given language and
 * showing that text with ThemedText in the same language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter
import tech.brarerix.tekliname.ui.ThemedText

internal class TimeFilterChipLabel(
    private val filter: InvitationListTimeFilter,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(filter.label(language), language = language)
    }
}
