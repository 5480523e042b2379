package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Row content for a confirm button that shows the common OK string in the given app language.
 */
internal class ConfirmButtonLabel(private val language: AppLanguage) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) { with(scope) { L10nText(R.string.common_ok, language = language) } }
}
