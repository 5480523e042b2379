/*
 * Wraps one order's deposit payment as a no-argument function: invoke forwards context, scope,
 * language and the four shared MutableState holders to payDeposit, with order.id as queryId.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostCustomerOrderItemDto

internal class PayDepositAction(
  val order: HostCustomerOrderItemDto,
  val context: Context,
  val scope: CoroutineScope,
  val actingId: MutableState<Int?>,
  val language: AppLanguage,
  val loading: MutableState<Boolean>,
  val error: MutableState<String?>,
  val items: MutableState<List<HostCustomerOrderItemDto>>,
) : () -> Unit {
  override operator fun invoke(): Unit = payDeposit(
    context = context,
    scope = scope,
    actingId = actingId,
    language = language,
    loading = loading,
    error = error,
    items = items,
    queryId = order.id,
    rawAmount = order.depositAmount ?: 0.0,
  )
}
