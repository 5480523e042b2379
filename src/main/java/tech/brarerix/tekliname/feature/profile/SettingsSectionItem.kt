/*
 * Renders an untitled profile menu section holding a single settings entry, with a label looked up
 * for the current language and a click that runs onSettings.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
internal fun LazyItemScope.SettingsSectionItem(
    language: AppLanguage,
    onSettings: () -> Unit,
) {
    ProfileMenuSection(
        title = null,
        language = language,
    ) {
        // The entry goes in the trailing content lambda rather than through items, unlike the
        // sections built from entry lists.
        ProfileMenuItem(
            icon = Icons.Default.Settings,
            label = WeddingPlanStringRes.get(R.string.profile_settings, language),
            language = language,
            onClick = onSettings,
        )
    }
}
