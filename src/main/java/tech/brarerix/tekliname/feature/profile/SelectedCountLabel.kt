/*
 * Shows the selected count by passing the set's size to R.string.invitations_batch_selected;
 * because it implements @Composable () -> Unit, an instance can be passed where a composable
 * lambda is expected.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class SelectedCountLabel(
    private val language: AppLanguage,
    private val selectedIds: MutableState<Set<Int>>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        L10nText(R.string.invitations_batch_selected, selectedIds.value.size, language = language)
    }
}
