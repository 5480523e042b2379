/*
 * Decodes a page of contact entries from a results array, which stays null rather than empty when
 * the key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class ManualGiftContactsPageDto(
    val results: List<ManualGiftContactItemDto>? = null
)
