/*
 * Draws an outlined close button with 8dp of leading padding that calls onClose when tapped; its
 * label is WallDisplayL10n.t's result for the language and a Chinese and an Arabic-script string.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

@Composable
internal fun MyHostOrdersCloseButton(
  onClose: () -> Unit,
  language: AppLanguage,
) {
  OutlinedButton(onClick = onClose, modifier = Modifier.padding(start = 8.dp)) {
    Text(WallDisplayL10n.t(language, "返回", "قايتىش"))
  }
}
