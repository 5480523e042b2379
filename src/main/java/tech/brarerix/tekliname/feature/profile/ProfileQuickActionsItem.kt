/*
 * Shows the quick actions section built from the saved shortcut ids and the shortcut catalog, and
 * opens the shortcut editor on request.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun LazyItemScope.ProfileQuickActionsItem(
    language: AppLanguage,
    shortcutCatalog: List<ProfileMenuEntry>,
    shortcutIdsState: MutableState<List<String>>,
    editShortcutIdsState: MutableState<List<String>>,
    showShortcutEditorState: MutableState<Boolean>
) {
    ProfileQuickActionsSection(
        language = language,
        shortcutIds = shortcutIdsState.component1(),
        shortcutCatalog = shortcutCatalog,
        onEditShortcuts = {
            editShortcutIdsState.value = shortcutIdsState.component1()
            showShortcutEditorState.value = true
        }
    )
}
