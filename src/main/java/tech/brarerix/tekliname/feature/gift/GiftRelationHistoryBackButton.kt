/*
 * A text button that runs onBack when tapped; its RowScope content satisfies the label's receiver.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

@Composable internal fun GiftRelationHistoryBackButton(onBack: () -> Unit, language: AppLanguage) {
    TextButton(onClick = onBack) { GiftRelationHistoryBackLabel(language) }
}
