package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// A small ledger cell that shows a caption above a formatted ¥ amount,
// drawn on a tinted rounded surface in the current app language.
@Composable
private fun LedgerCell(label: String, amount: Double?, modifier: Modifier = Modifier) {
    // Read once here so the caption and the amount use the same language.
    val language = LocalAppLanguage.current
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
    ) {
        Column(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ThemedText(label, language = language, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null amount prints as ¥0.00, the same as a real zero. String.format follows the
            // device's default locale, so the decimal separator may be a comma, e.g. 3.5 can show
            // as ¥3,50.
            ThemedText("¥%.2f".format(amount ?: 0.0), language = language, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
