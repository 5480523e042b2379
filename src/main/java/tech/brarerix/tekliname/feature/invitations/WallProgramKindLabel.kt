/*
 * Shows the localized name of one program kind inside a row, and marks the chosen kind by its text
 * color.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/** Label druhu programu v [WallProgramControlScreen]. */
@Composable
internal fun RowScope.WallProgramKindLabel(language: AppLanguage, kind: String, selected: Boolean) {
    // A selected kind takes the theme's primary color and any other kind takes onSurface, so the
    // highlight follows the current Material color scheme.
    WText(
        WallDisplayL10n.programKindLabel(language, kind),
        language,
        color = if (selected)
            MaterialTheme.colorScheme.primary
        else
            MaterialTheme.colorScheme.onSurface,
    )
}
