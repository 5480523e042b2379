/*
 * Wraps one order's cancellation as a no-argument function: invoke forwards context, scope and the
 * four shared MutableState holders to cancelOrder, with order.id as queryId, so any state
 * cancelOrder sets reaches the action's creator.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.models.HostCustomerOrderItemDto

internal class CancelOrderAction(
  val order: HostCustomerOrderItemDto,
  val context: Context,
  val scope: CoroutineScope,
  val actingId: MutableState<Int?>,
  val loading: MutableState<Boolean>,
  val error: MutableState<String?>,
  val items: MutableState<List<HostCustomerOrderItemDto>>,
) : () -> Unit {
  override operator fun invoke(): Unit = cancelOrder(
    context = context,
    scope = scope,
    actingId = actingId,
    loading = loading,
    error = error,
    items = items,
    queryId = order.id,
  )
}
