package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListSort
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Renders the sort's label text in the given language, passing that language on to ThemedText.
 */
internal class SortChipLabel(
    private val sort: InvitationListSort,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(sort.label(language), language = language)
    }
}
