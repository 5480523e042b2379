/*
 * Wraps a nullable wallet balance that FlexibleNullableDoubleSerializer decodes.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WalletBalancePayloadDto(
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val balance: Double? = null,
) {
    /**
     * A null balance reads as 0.0, so callers always get a number.
     */
    val resolvedBalance: Double
        get() = balance ?: 0.0
}
