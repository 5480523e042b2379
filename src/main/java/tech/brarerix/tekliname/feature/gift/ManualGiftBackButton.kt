/*
 * Text button that calls onDone when tapped and shows the back label for the given language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun ManualGiftBackButton(
    onDone: () -> Unit,
    language: AppLanguage,
) {
    TextButton(onClick = onDone) {
        ManualGiftBackButtonLabel(language)
    }
}
