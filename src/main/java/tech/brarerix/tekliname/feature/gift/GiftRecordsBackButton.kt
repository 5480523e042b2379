/*
 * Shows a localized back text button that calls the given handler.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun GiftRecordsBackButton(
    onBack: (() -> Unit)?,
    language: AppLanguage,
) {
    // A null onBack emits nothing, so the button is hidden entirely.
    onBack?.let { back ->
        TextButton(onClick = back) {
            GiftRecordsBackLabel(language)
        }
    }
}
