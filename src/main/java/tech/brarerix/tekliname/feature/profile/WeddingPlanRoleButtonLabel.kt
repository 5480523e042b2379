/*
 * Renders one role option's label inside a row: it looks up the localized role name by key and
 * colors it according to whether that key is the observed selected role.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanLabels
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun RowScope.weddingPlanRoleButtonLabel(
    key: String,
    language: AppLanguage,
    role: State<String>,
) {
    // The same key picks the label text and is compared with role.value, so it must equal the
    // stored role string for the highlight to show.
    val label = WeddingPlanLabels.contactRole(key, language)
    val bodyLarge = MaterialTheme.typography.bodyLarge
    // The currently selected role is highlighted with the primary color.
    val color = if (key == role.value) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    ThemedText(
        label,
        language = language,
        style = bodyLarge.copy(color = color),
    )
}
