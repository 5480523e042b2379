/*
 * Renders the wedding service menu group as a ProfileMenuSection, choosing its title by language
 * and using the shared view mode.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ProfileMenuViewMode

@Composable
internal fun LazyItemScope.ProfileWeddingMenuItem(
    language: AppLanguage,
    weddingItems: List<ProfileMenuEntry>,
    menuViewModeState: MutableState<ProfileMenuViewMode>
) {
    ProfileMenuSection(
        title = if (language == AppLanguage.UG) "توي مۇلازىمىتى" else "婚礼服务",
        language = language,

        viewMode = menuViewModeState.component1(),

        items = weddingItems
    )
}
