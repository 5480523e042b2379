/*
 * Shows a favorite tab's title for the given language, passing the language on to the app's themed
 * text composable.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FavoriteTab
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun FavoriteTabLabel(
    tab: FavoriteTab,
    language: AppLanguage,
) {
    ThemedText(
        text = tab.label(language),
        language = language,
    )
}
