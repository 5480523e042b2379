/*
 * Carries an order's status, due date and amount as decoded from JSON; any absent key leaves its
 * field null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * amount stays an untyped JsonElement, so callers must check its JSON shape before reading it.
 */
@Serializable
data class OrderARInfoDto(
    val status: String? = null,
    @SerialName("due_date") val dueDate: String? = null,
    val amount: JsonElement? = null
)
