package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostCustomerOrderItemDto

/**
 * Click handler bound to one order. Invoking it pays that order's deposit and updates the shared
 * state holders passed in.
 */
internal class PayDepositAction(
  open val order: HostCustomerOrderItemDto,
  open val context: Context,
  open val scope: CoroutineScope,
  open val actingId: MutableState<Int?>,
  open val language: AppLanguage,
  open val loading: MutableState<Boolean>,
  open val error: MutableState<String?>,
  open val items: MutableState<List<HostCustomerOrderItemDto>>,
) : () -> Unit {
  /**
   * A null depositAmount is passed on as 0.0, not skipped, so payDeposit always runs.
   */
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
