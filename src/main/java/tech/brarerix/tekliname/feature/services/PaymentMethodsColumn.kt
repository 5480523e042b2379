/*
 * Shows how a service order will be paid and the user's current balance, reading and writing state
 * that the caller owns. When canPayWithBalance is true, a two-segment toggle drives the shared
 * useBalance flag. Otherwise only a fixed WeChat line appears, followed by an insufficient-balance
 * note. Clicks here only ever write useBalance; balance is read-only in this code.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun PaymentMethodsColumn(
    canPayWithBalance: Boolean,
    useBalance: MutableState<Boolean>,
    balance: MutableState<Double>,
    language: AppLanguage,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (canPayWithBalance) {
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                // Segment 0 of 2 is selected exactly when useBalance is false, so one Boolean
                // keeps the two segments mutually exclusive.
                SegmentedButton(
                    selected = !useBalance.value,
                    onClick = { useBalance.value = false },
                    shape = SegmentedButtonDefaults.itemShape(0, 2),
                    label = { ServiceOrderWechatLabel(language) },
                )
                SegmentedButton(
                    selected = useBalance.value,
                    onClick = { useBalance.value = true },
                    shape = SegmentedButtonDefaults.itemShape(1, 2),
                    label = { ServiceOrderBalanceLabel(language) },
                )
            }
        } else {
            // No toggle is drawn here and useBalance is not reset, so the caller keeps whatever
            // value the flag already had.
            L10nText(R.string.service_pay_wechat, language = language)
        }
        // Shown in both branches; balance.value is the format argument, and reading it here
        // recomposes this text whenever the caller changes balance.
        L10nText(
            R.string.service_pay_balance_fmt,
            balance.value,
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // This is the same condition as the else branch above, so the note always sits under the
        // plain WeChat line, never under the toggle.
        if (!canPayWithBalance) {
            L10nText(
                R.string.service_pay_balance_insufficient,
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
