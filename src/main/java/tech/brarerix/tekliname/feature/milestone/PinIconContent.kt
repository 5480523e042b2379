/*
 * Draws a push-pin icon with a fixed accessibility literal chosen by language, and tints it by the
 * pinned flag in the hub state.
 */
package tech.brarerix.tekliname.feature.milestone

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun PinIconContent(
    language: AppLanguage,
    state: State<MilestoneHubUiState>,
) {
    Icon(
        imageVector = Icons.Default.PushPin,
        contentDescription = if (language == AppLanguage.UG) "تەكلىپنامە تاللاش" else "切换请帖",
        tint = if (state.value.isPinned) {
            MilestoneAccent
        } else {
            MaterialTheme.colorScheme.onSurface
        },
    )
}
