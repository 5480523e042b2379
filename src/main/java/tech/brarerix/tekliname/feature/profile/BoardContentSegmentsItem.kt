/*
 * Renders a full-width button, labelled by BoardContentSegmentsLabel, that opens segment
 * management through the supplied callback.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import tech.brarerix.tekliname.core.AppLanguage

internal class BoardContentSegmentsItem(
    private val isAddingCatalog: Boolean,
    private val onManageSegments: () -> Unit,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The button is disabled while isAddingCatalog is true, and that flag is fixed when the
        // item is built, so re-enabling takes a new instance built with false.
        Button(
            onClick = onManageSegments,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isAddingCatalog,
        ) { BoardContentSegmentsLabel(language) }
    }
}
