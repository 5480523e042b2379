/*
 * Shows the order detail title string in the held language; the top bar creates one and calls it
 * from its title slot.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class OrderDetailTitle(private val language: AppLanguage) {
    @Composable
    fun OrderDetailScreenTitle() {
        L10nText(R.string.orders_detail_title, language = language)
    }
}
