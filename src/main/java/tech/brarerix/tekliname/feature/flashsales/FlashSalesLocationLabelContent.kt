/*
 * Composable called with a RowScope receiver, so it fits row-shaped slots such as button content.
 * It shows the localized location label in the chosen language.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FlashSalesLocationLabelContent(private val language: AppLanguage) {
    @Composable
    operator fun RowScope.invoke() {
        L10nText(R.string.packages_location, language = language)
    }
}
