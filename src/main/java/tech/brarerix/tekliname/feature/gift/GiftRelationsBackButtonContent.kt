/*
 * Shows a back button with a localized label only when a back callback is given. When onBack is
 * null, nothing is drawn.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun GiftRelationsNavigation(onBack: (() -> Unit)?, language: AppLanguage) {
    onBack?.let { callback ->
        TextButton(onClick = callback) {
            L10nText(R.string.common_back, language = language)
        }
    }
}
