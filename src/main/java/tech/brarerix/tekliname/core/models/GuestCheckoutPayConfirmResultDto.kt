/*
 * Wraps an optional checkout payload; an absent checkout key decodes as null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class GuestCheckoutPayConfirmResultDto(
    val checkout: GuestCheckoutPayloadDto? = null,
)
