/*
 * Renders the localized selected-count title, passing the size of the selected id set as the
 * format argument.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class MyInvitationsSelectedCountTitle(
    private val language: AppLanguage,
    private val selectedIds: MutableState<Set<Int>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val language = language
        val selectedIds = selectedIds
        // Reading selectedIds.value here makes the title recompose whenever the set is replaced.
        // Because the count is a set size, an id cannot be counted twice, and an empty set shows
        // 0.
        L10nText(R.string.invitations_batch_selected, selectedIds.value.size, language = language)
    }
}
