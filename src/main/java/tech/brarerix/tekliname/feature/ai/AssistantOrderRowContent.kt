/*
 * Lays out one order line as a full-width row with a name on the left and an optional yen amount
 * pushed to the right by SpaceBetween.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantOrderRowDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.AssistantOrderRowContent(
    row: AssistantOrderRowDto,
    language: AppLanguage,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        ThemedText(
            text = row.name ?: row.orderId ?: "\u2014",
            language = language,
        )
        // No amount text is emitted when displayAmount is null, leaving only the name.
        row.displayAmount?.let { amount ->
            ThemedText(
                text = "\u00a5%.2f".format(amount),
                language = language,
            )
        }
    }
}
