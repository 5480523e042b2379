/*
 * Renders the localized settings title with L10nText; because it implements a composable
 * no-argument function type, an instance can be passed as slot content.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class SettingsTitleText(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        L10nText(R.string.settings_title, language = language)
    }
}
