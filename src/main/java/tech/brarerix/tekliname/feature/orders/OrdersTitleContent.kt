/*
 * Composable title that shows the orders_title string resource in the chosen app language through
 * L10nText.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class OrdersTitleContent(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(
            resId = R.string.orders_title,
            language = language,
        )
    }
}
