/*
 * Renders the localized list-view profile menu label with L10nText, as a composable no-argument
 * function that can be passed as slot content.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class ViewListLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        L10nText(R.string.settings_profile_menu_view_list, language = language)
    }
}
