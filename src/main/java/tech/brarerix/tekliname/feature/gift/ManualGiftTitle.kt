/*
 * Shows the manual gift title text, resolving its string resource for the given app language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun ManualGiftTitle(language: AppLanguage) {
    L10nText(
        resId = R.string.manual_gift_title,
        language = language,
    )
}
