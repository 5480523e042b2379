/*
 * Shows the settings sign-out string through L10nText in the given language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Being a private RowScope extension, it can only be called from a row's content in this file,
 * such as a button's label.
 */
@Composable
private fun RowScope.SettingsSignOutLabel(language: AppLanguage) {
    L10nText(R.string.settings_sign_out, language = language)
}
