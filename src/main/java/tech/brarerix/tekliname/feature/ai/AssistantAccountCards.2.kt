package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

// Order detail card: lays out the order's name, amount, status and the buttons for
// continuing payment and viewing the order.
@Composable
private fun OrderDetailCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            ThemedText(card.serviceName ?: card.orderNumber ?: "—", language = language, style = MaterialTheme.typography.bodyLarge)
            // Two decimals with the default locale, so 12.5 shows as "¥12.50". Some locales use a
            // comma separator. No amount omits the price.
            card.displayAmount?.let { amount ->
                ThemedText(
                    "¥%.2f".format(amount),
                    language = language,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
        // Blank status strings are skipped as well as null.
        card.statusDisplay?.takeIf { it.isNotBlank() }?.let { status ->
            ThemedText(
                status,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // canContinuePayment is nullable, so null counts as false. The pay button also needs a
            // resolved order id.
            if (card.canContinuePayment == true) {
                card.resolvedOrderId?.let { oid ->
                    Button(onClick = {
                        val serviceName = card.serviceName ?: card.orderNumber ?: oid
                        actions.onSendMessage(AssistantMessageText.orderContinuePay(serviceName, oid, language))
                    }) {
                        // A label on the card overrides the localized default.
                        ThemedText(card.payLabel ?: AssistantL10n.get(R.string.ai_continue_pay, language))
                    }
                }
            }
            // Without a resolved order id neither button renders, leaving this row empty.
            card.resolvedOrderId?.let { oid ->
                OutlinedButton(onClick = {
                    actions.onOpenOrderDetail(oid)
                }) {
                    ThemedText(card.viewLabel ?: AssistantL10n.get(R.string.ai_view_order, language))
                }
            }
        }
    }
}
