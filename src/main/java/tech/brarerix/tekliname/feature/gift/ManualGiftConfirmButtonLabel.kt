/*
 * Confirm button label showing the Uyghur text for AppLanguage.UG and the Chinese text for any
 * other language, through ThemedText.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun ManualGiftConfirmButtonLabel(language: AppLanguage) {
    ThemedText(
        if (language == AppLanguage.UG) "جەزملەش" else "确认属实",
        language = language,
    )
}
