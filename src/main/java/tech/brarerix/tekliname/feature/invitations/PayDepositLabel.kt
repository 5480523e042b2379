/*
 * Renders a pay-deposit label by passing the language plus a Chinese and an Arabic-script string
 * to WallDisplayL10n.t, shown in a Text inside the calling Row.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

@Composable
internal fun RowScope.PayDepositLabel(
  language: AppLanguage,
) {
  Text(WallDisplayL10n.t(language, "支付定金", "ئالدىن تۆلەش"))
}
