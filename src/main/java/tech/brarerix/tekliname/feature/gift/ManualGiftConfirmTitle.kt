/*
 * Confirmation title whose UG text is the same as the confirm button's UG label, while its Chinese
 * text differs.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun ManualGiftConfirmTitle(language: AppLanguage) {
    ThemedText(if (language == AppLanguage.UG) "جەزملەش" else "人情确认", language = language)
}
