/*
 * Shows a row that tells the user how many records are waiting for confirmation, with a confirm
 * prompt at the far end. The text is hard-coded for each language: Uyghur when the language is UG,
 * and Chinese for every other value. Both pieces of text use the themed text composable for the
 * chosen language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun GiftRecordsTotalsRow(
    language: AppLanguage,
    count: Int,
) {
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the message all the leftover width, so a long message takes the space and
        // the prompt stays at the row's end.
        ThemedText(
            text = if (language == AppLanguage.UG) {
                "جەزملەشتۈرۈشنى كۈتۈۋاتقان $count خاتىرە بار"
            } else {
                "有 $count 条待你确认的往来记录"
            },
            modifier = Modifier.weight(1f),
            language = language,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The primary colour and semibold weight set the prompt apart from the message text.
        ThemedText(
            text = if (language == AppLanguage.UG) "جەزملەش ›" else "去确认 ›",
            language = language,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
