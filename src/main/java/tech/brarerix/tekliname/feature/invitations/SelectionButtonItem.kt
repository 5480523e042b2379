/*
 * Renders an outlined button that turns on selection mode by setting the shared isSelectionMode
 * state to true.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

internal class SelectionButtonItem(
    private val isSelectionMode: MutableState<Boolean>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The click lambda is built once and reused on later compositions.
        val onClick: () -> Unit = remember {
            { isSelectionMode.value = true }
        }
        // Once selection mode is on, ItemClickAction toggles row ids instead of opening rows.
        OutlinedButton(onClick = onClick) { SelectionButtonLabel(language)(this) }
    }
}
