/*
 * Shows the localized sign-out settings string through L10nText as content placed inside a row.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * The language is fixed at construction, so an instance always renders in that language.
 */
private class SignOutLabel(
    private val language: AppLanguage,
) {
    @Composable operator fun invoke(scope: RowScope) {
        L10nText(R.string.settings_sign_out, language = language)
    }
}
