/*
 * Renders the gift menu group as a ProfileMenuSection, choosing its title by language and sharing
 * the menu view mode state.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ProfileMenuViewMode

@Composable
internal fun LazyItemScope.ProfileGiftMenuItem(
    language: AppLanguage,
    giftItems: List<ProfileMenuEntry>,
    menuViewModeState: MutableState<ProfileMenuViewMode>
) {
    ProfileMenuSection(
        title = if (language == AppLanguage.UG) "سوۋغا-سالام خاتىرىسى" else "人情往来",
        language = language,

        viewMode = menuViewModeState.component1(),

        items = giftItems
    )
}
