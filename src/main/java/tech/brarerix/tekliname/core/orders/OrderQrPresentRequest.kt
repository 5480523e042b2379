/*
 * Immutable request with an optional order key, seed order and eligibility flag, and a
 * stack-picker preference defaulting to false.
 */
package tech.brarerix.tekliname.core.orders

import tech.brarerix.tekliname.core.models.UserOrderItemDto

data class OrderQrPresentRequest(
    val orderKey: String? = null,
    val seedOrder: UserOrderItemDto? = null,
    val presetEligible: Boolean? = null,
    val prefersStackPicker: Boolean = false
)
