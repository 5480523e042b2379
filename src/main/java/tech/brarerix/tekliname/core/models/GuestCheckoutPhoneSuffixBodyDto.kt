/*
 * Request body carrying just a phone suffix, serialized under the JSON key phone_suffix.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GuestCheckoutPhoneSuffixBodyDto(
    @SerialName("phone_suffix") val phoneSuffix: String,
)
