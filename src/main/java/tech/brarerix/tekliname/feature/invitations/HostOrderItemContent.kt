/*
 * Draws one order row of a lazy list. The constructor fixes the orders, language, context, scope
 * and four state holders, and invoke renders the order at the given index. The pay and cancel
 * buttons get click actions built through remember and handed those same state holders.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostCustomerOrderItemDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * The MutableState holders are object references, so the actions write into the same state the
 * caller reads.
 */
internal class HostOrderItemContent(
    private val items: List<HostCustomerOrderItemDto>,
    private val language: AppLanguage,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val actingId: MutableState<Int?>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val itemsState: MutableState<List<HostCustomerOrderItemDto>>,
) {
        @Composable
        operator fun invoke(scope: LazyItemScope, index: Int) {
            // index must be in 0 until items.size or this throws; rows come from items, while
            // itemsState is only passed on to the actions.
            val order = items[index]
            Column(
                modifier = Modifier.padding(vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A host with id 42 but no display name shows #42, and a null host shows only #.
                Text(order.host?.displayName ?: "#${order.host?.id ?: ""}", style = MaterialTheme.typography.titleMedium)
                Text(statusLabel(language, order.status), style = MaterialTheme.typography.bodySmall)
                // The blank check makes the !! assertion hold here, and likewise for location
                // below.
                if (!order.eventDate.isNullOrBlank()) Text(order.eventDate!!)
                if (!order.location.isNullOrBlank()) Text(order.location!!)
                if (!order.paymentStatus.isNullOrBlank()) {
                    // A null deposit yields an empty string, so the label still renders; 12.5
                    // becomes 12.50 after the currency sign.
                    val dep = order.depositAmount?.let { d -> "\u00A5${String.format("%.2f", d)}" }.orEmpty()
                    Text(
                        if (order.paymentStatus == "deposit_paid") {
                            // Only the exact status deposit_paid takes this branch; any other
                            // non-blank payment status takes the second pair of strings.
                            WallDisplayL10n.t(language, "\u5B9A\u91D1\u5DF2\u4ED8 $dep", "\u0626\u0627\u0644\u062F\u0649\u0646 \u062A\u06C6\u0644\u06D5\u0646\u062F\u0649 $dep")
                        } else {
                            WallDisplayL10n.t(language, "\u5F85\u4ED8\u5B9A\u91D1 $dep", "\u0626\u0627\u0644\u062F\u0649\u0646 \u062A\u06C6\u0644\u06D5\u0634 $dep")
                        },
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // A null flag counts as false and hides the button.
                if (order.canPayDeposit == true) {
                    // The action is rebuilt only when context, scope, language or order changes,
                    // so recompositions otherwise reuse the same click handler.
                    val payClick = remember(context, coroutineScope, language, order) {
                        PayDepositAction(
                            order = order,
                            context = context,
                            scope = coroutineScope,
                            actingId = actingId,
                            language = language,
                            loading = loading,
                            error = error,
                            items = itemsState,
                        )
                    }
                    // Disabled while an action on this order is in progress
                    Button(
                        onClick = payClick,
                        enabled = actingId.value != order.id,
                    ) {
                        PayDepositLabel(language)
                    }
                }
                if (order.canCustomerCancel == true) {
                    // Has no `language` key because `CancelOrderAction` takes no language.
                    val cancelClick = remember(context, coroutineScope, order) {
                        CancelOrderAction(
                            order = order,
                            context = context,
                            scope = coroutineScope,
                            actingId = actingId,
                            loading = loading,
                            error = error,
                            items = itemsState,
                        )
                    }
                    // Uses the same actingId test as the pay button, so both buttons of an order
                    // are disabled whenever actingId equals its id.
                    OutlinedButton(
                        onClick = cancelClick,
                        enabled = actingId.value != order.id,
                    ) {
                        // CancelButtonLabel(language) returns a value that is invoked with the
                        // button's RowScope receiver.
                        CancelButtonLabel(language)(this)
                    }
                }
            }
        }
    }
