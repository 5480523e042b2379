/*
 * Immutable order-detail screen state; the defaults give an idle screen with no detail and no
 * messages.
 */
package tech.brarerix.tekliname.feature.orders

import tech.brarerix.tekliname.core.models.UserOrderDetailDto

data class OrderDetailUiState(
  val detail: UserOrderDetailDto? = null,
  val isLoading: Boolean = false,
  val isActionInProgress: Boolean = false,
  val errorMessage: String? = null,
  val actionMessage: String? = null
)
