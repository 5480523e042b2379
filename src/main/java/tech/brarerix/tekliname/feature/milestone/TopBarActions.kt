/*
 * Adds a pin button to the top bar actions when there are candidates or a resolved invitation id,
 * and opens the picker through the caller-owned showPinPicker flag.
 */
package tech.brarerix.tekliname.feature.milestone

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun TopBarActions(
    state: State<MilestoneHubUiState>,
    showPinPicker: MutableState<Boolean>,
    language: AppLanguage,
) {
    // The pin picker is only offered when there is something to pick or already resolved
    if (state.value.candidates.isNotEmpty() || state.value.resolvedInvitationId != null) {
        // Only sets the flag to true, so whoever shows the picker must set it back to false, or
        // later taps change nothing.
        IconButton(onClick = { showPinPicker.value = true }) {
            // Uses the same icon, description and tint rule as PinIconContent: MilestoneAccent
            // when pinned, otherwise onSurface.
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
    }
}
