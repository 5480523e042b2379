/*
 * Gives the localized go-to-login label as button content. The RowScope context means it can only
 * be called inside a row scope.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class GoLoginButton(private val language: AppLanguage) {

    @Composable
    context(_: RowScope)
    operator fun invoke() {
        L10nText(R.string.common_go_login, language = language)
    }
}
