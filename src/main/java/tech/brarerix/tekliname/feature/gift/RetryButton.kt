/*
 * Gives the localized retry label as button content. The RowScope context means callers must
 * invoke it from a row scope.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class RetryButton(private val language: AppLanguage) {

    @Composable
    context(_: RowScope)
    operator fun invoke() {
        L10nText(R.string.common_retry, language = language)
    }
}
