package tech.brarerix.tekliname.feature.orders

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun PreDiningBackButton(onBack: () -> Unit, language: AppLanguage) {
    // Tapping runs onBack; the label comes from PreDiningBackButtonLabel in the given language.
    TextButton(onClick = onBack) {
        PreDiningBackButtonLabel(language = language)
    }
}
