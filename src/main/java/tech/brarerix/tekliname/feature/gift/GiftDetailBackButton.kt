/*
 * Renders a text button that calls the supplied back callback when tapped, labelled with the
 * common back string resource resolved for the chosen language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun GiftDetailBackButton(onBack: () -> Unit, language: AppLanguage) {
    TextButton(onClick = onBack) {
        L10nText(R.string.common_back, language = language)
    }
}
