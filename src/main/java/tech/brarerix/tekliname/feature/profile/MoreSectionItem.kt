/*
 * Renders the extra profile menu entries as a section laid out by the current view mode.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ProfileMenuViewMode

@Composable
internal fun LazyItemScope.MoreSectionItem(
    language: AppLanguage,
    moreItems: List<ProfileMenuEntry>,
    menuViewMode: MutableState<ProfileMenuViewMode>,
) {
    ProfileMenuSection(
        title = if (language == AppLanguage.UG) "تېخىمۇ كۆپ" else "更多",
        language = language,
        viewMode = menuViewMode.value,
        items = moreItems,
    )
}
