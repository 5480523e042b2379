/*
 * Shows the localized custom-amount label as callable composable content, in the app language
 * passed in.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class CustomAmountButton(private val language: AppLanguage) {

    @Composable
    operator fun invoke() {
        L10nText(R.string.gift_custom_amount, language = language)
    }
}
