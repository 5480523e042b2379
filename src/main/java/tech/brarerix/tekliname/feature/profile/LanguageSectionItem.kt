/*
 * Shows a profile menu section whose title is the localized language-setting label, holding a
 * full-width dropdown that reports the picked language through onLanguageChange.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.LanguageDropdown

@Composable
internal fun LazyItemScope.LanguageSectionItem(
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
) {
    ProfileMenuSection(
        title = WeddingPlanStringRes.get(R.string.settings_language, language),
        language = language,
    ) {
        // The same language value drives both the title and the dropdown, so both follow when the
        // caller passes in a new one.
        LanguageDropdown(
            language = language,
            onLanguageChange = onLanguageChange,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
