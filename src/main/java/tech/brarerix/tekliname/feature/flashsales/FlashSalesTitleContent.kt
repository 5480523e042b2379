/*
 * Shows the flash sales title string resolved for the given language. The instance itself is the
 * composable lambda, so it can be passed directly as a title slot.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/** Title text of the flash sales screen. */
internal class FlashSalesTitleContent(private val language: AppLanguage) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(R.string.flash_sales_title, language = language)
    }
}
