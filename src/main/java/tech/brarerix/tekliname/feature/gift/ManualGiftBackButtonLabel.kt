/*
 * Back label showing the Uyghur text for AppLanguage.UG and the Chinese text for every other
 * language, drawn by ThemedText.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun ManualGiftBackButtonLabel(language: AppLanguage) {
    ThemedText(if (language == AppLanguage.UG) "قايتىش" else "返回", language = language)
}
