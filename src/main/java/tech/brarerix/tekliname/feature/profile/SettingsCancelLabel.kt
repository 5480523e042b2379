/*
 * Shows the settings cancel string through L10nText in the given language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Being a private RowScope extension, it can only be called from a row's content in this file.
 */
@Composable
private fun RowScope.SettingsCancelLabel(language: AppLanguage) {
    L10nText(R.string.settings_cancel, language = language)
}
