/*
 * Renders the support entries as a profile menu section with a localized title, laid out by the
 * current view mode.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ProfileMenuViewMode
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
internal fun LazyItemScope.SupportSectionItem(
    language: AppLanguage,
    supportItems: List<ProfileMenuEntry>,
    menuViewMode: MutableState<ProfileMenuViewMode>,
) {
    ProfileMenuSection(
        title = WeddingPlanStringRes.get(R.string.profile_section_support, language),
        language = language,
        viewMode = menuViewMode.value,
        items = supportItems,
    )
}
