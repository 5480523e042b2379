package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * Daftar kupon bisa datang di `data` atau `results`; keduanya opsional.
 */
@Serializable
data class PlatformCouponsPayloadDto(
    val data: List<PlatformCouponCardDto>? = null,
    val results: List<PlatformCouponCardDto>? = null
) {
    /**
     * An empty data list still wins; results is used only when data is null.
     */
    val items: List<PlatformCouponCardDto> get() = data ?: results ?: emptyList()
}
