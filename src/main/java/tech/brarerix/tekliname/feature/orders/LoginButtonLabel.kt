/*
 * Shows the common_go_login string in the language held by the instance.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class LoginButtonLabel(private val language: AppLanguage) {
    @Composable
    fun RowScope.LoginButtonText() {
        L10nText(R.string.common_go_login, language = language)
    }
}
