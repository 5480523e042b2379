/*
 * Renders the profile tab label from the tab_profile string resource in the given language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun ProfileTabLabel(language: AppLanguage) {
    L10nText(R.string.tab_profile, language = language)
}
