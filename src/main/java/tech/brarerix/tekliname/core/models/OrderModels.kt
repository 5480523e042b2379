/*
 * Helpers that read JSON numbers leniently and wrap order DTOs as payment sources.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import tech.brarerix.tekliname.core.orders.UserOrderPaymentSource

internal fun doubleValue(element: JsonElement): Double? {
    // Objects, arrays and JSON null all end up as null.
    val primitive = element as? JsonPrimitive ?: return null
    // Parses the text content first, so both a quoted "12.5" and a bare 12.5 give 12.5; text that
    // isn't a number gives null.
    return primitive.contentOrNull?.toDoubleOrNull() ?: primitive.doubleOrNull
}

internal val JsonElement.doubleValue: Double? get() = doubleValue(this)

fun UserOrderItemDto.asPaymentSource(): UserOrderPaymentSource = UserOrderItemPaymentSource(this)

fun UserOrderDetailDto.asPaymentSource(): UserOrderPaymentSource = UserOrderDetailPaymentSource(this)
