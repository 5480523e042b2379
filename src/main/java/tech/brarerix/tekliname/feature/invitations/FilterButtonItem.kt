/*
 * Renders an outlined button in a lazy list item that opens the filter sheet by setting the shared
 * showFilterSheet state to true.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

internal class FilterButtonItem(
    private val showFilterSheet: MutableState<Boolean>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The click lambda is built once and reused on later compositions.
        val onClick: () -> Unit = remember {
            { showFilterSheet.value = true }
        }
        // The content lambda runs in RowScope, and that scope is passed on as this to the filter
        // label's invoke.
        OutlinedButton(onClick = onClick) { MyInvitationsFilterLabel(language)(this) }
    }
}
