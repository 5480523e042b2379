/*
 * Shows a button that sets the caller's shared selection-mode flag to true, starting multi-select
 * for cancellable waitlist items.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WaitlistItemDto

@Composable
internal fun BatchActionButton(
    cancellableItems: List<WaitlistItemDto>,
    isSelectionMode: MutableState<Boolean>,
    language: AppLanguage,
) {
    // An empty list draws no button at all, rather than a disabled one.
    if (cancellableItems.isNotEmpty()) {
        TextButton(
            onClick = { isSelectionMode.value = true },
            content = { BatchLabel(language) },
        )
    }
}
