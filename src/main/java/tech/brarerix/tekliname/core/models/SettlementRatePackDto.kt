/*
 * Serializable rate settings whose fields are all nullable and default to null, so that absent
 * keys decode. The split method substitutes built-in defaults for the missing channel rate,
 * threshold and fixed fee.
 */
package tech.brarerix.tekliname.core.models

import kotlin.math.ceil
import kotlin.math.min
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SettlementRatePackDto(
    @SerialName("platform_rate_pct") val platformRatePct: Double? = null,
    @SerialName("platform_fee_fixed") val platformFeeFixed: Double? = null,
    @SerialName("platform_fee_threshold") val platformFeeThreshold: Double? = null,
    @SerialName("min_amount") val minAmount: Double? = null,
    @SerialName("channel_rate_pct") val channelRatePct: Double? = null,
) {
    /** Splits a gross gift amount into (channel fee, platform fee, net amount). */
    fun splitGiftAmount(gross: Double): Triple<Double, Double, Double> {
        if (gross <= 0.0) return Triple(0.0, 0.0, 0.0)
        val channelRate = channelRatePct ?: 0.6
        val threshold = platformFeeThreshold ?: 10.0
        val fixed = platformFeeFixed ?: 2.0
        // Rounds the fee up to whole cents; with the default 0.6 percent, a gross of 100 gives
        // 0.6.
        val channelFee = ceil(channelRate * gross / 100.0 * 100.0) / 100.0
        // Below the threshold no platform fee applies; otherwise the fixed fee is capped by what
        // the channel fee leaves. With the defaults, a gross of 10 gives 2.0.
        val platformFee = if (gross < threshold) 0.0 else min(fixed, (gross - channelFee).coerceAtLeast(0.0))
        val net = (gross - channelFee - platformFee).coerceAtLeast(0.0)
        return Triple(channelFee, platformFee, net)
    }
}
