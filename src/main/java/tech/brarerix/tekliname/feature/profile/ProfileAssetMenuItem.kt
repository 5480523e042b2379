/*
 * Renders the asset menu group as a ProfileMenuSection, choosing the title by language and passing
 * the shared view mode with the asset entries.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ProfileMenuViewMode

@Composable
internal fun LazyItemScope.ProfileAssetMenuItem(
    language: AppLanguage,
    assetItems: List<ProfileMenuEntry>,
    menuViewModeState: MutableState<ProfileMenuViewMode>
) {
    ProfileMenuSection(
        title = if (language == AppLanguage.UG) "خەجلەش ۋە مال-مۈلۈك" else "消费与资产",
        language = language,

        viewMode = menuViewModeState.component1(),

        items = assetItems
    )
}
