/*
 * Shows the auth_login string resource in the given language; the RowScope receiver lets it sit in
 * a Button's content slot.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.ProfileLoginLabel(language: AppLanguage) {
    L10nText(R.string.auth_login, language = language)
}
