/*
 * Holds one merchant store coupon decoded from serialized fields and builds display strings for
 * it. Each text helper branches on AppLanguage.UG versus any other language and falls back when
 * fields are null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class MerchantStoreCouponDto(
  val id: Int,
  val name: String? = null,
  @SerialName("name_zh") val nameZh: String? = null,
  @SerialName("name_ug") val nameUg: String? = null,
  @SerialName("coupon_type") val couponType: String? = null,
  @SerialName("discount_value") val discountValue: Double? = null,
  @SerialName("min_order_amount") val minOrderAmount: Double? = null,
  @SerialName("valid_until") val validUntil: String? = null,
  val title: String? = null,
  @SerialName("title_zh") val titleZh: String? = null,
  @SerialName("title_ug") val titleUg: String? = null,
) {
  fun displayTitle(lang: AppLanguage): String =
    if (lang == AppLanguage.UG) {
      // For UG, a blank Uyghur name or title is skipped. The chain then falls through to the
      // Chinese, plain and finally the "—" placeholder. Other languages never read the Uyghur
      // fields.
      nameUg?.takeIf { it.isNotBlank() } ?: titleUg?.takeIf { it.isNotBlank() }
        ?: nameZh ?: titleZh ?: name ?: title ?: "—"
    } else {
      nameZh ?: titleZh ?: name ?: title ?: "—"
    }

  /**
   * A null coupon type counts as not percentage, so the label shows a currency amount.
   */
  val isPercentage: Boolean get() = (couponType ?: "").contains("percent")

  fun discountLabel(): String {
    val v = discountValue ?: 0.0
    // Percentages are truncated to whole numbers. Whole amounts drop their decimals, so 5.0 gives
    // "¥5" and 5.5 gives "¥5.50".
    return if (isPercentage) "${v.toInt()}%" else "¥${v.let { if (it == it.toInt().toDouble()) it.toInt().toString() else String.format("%.2f", it) }}"
  }

  fun thresholdLabel(lang: AppLanguage): String {
    val min = minOrderAmount ?: 0.0
    // A null or non-positive minimum yields the no-threshold text. Otherwise the amount is
    // truncated, so 99.9 shows as 99.
    return if (min <= 0) {
      if (lang == AppLanguage.UG) "چەك يوق" else "无门槛"
    } else if (lang == AppLanguage.UG) {
      "¥${min.toInt()}"
    } else {
      "满¥${min.toInt()}可用"
    }
  }

  fun validUntilLabel(lang: AppLanguage): String? {
    val raw = validUntil?.trim().orEmpty()
    if (raw.isEmpty()) return null
    // Keeps at most the first ten characters of the trimmed value, and shorter values pass through
    // whole.
    val datePart = raw.take(10)
    return if (lang == AppLanguage.UG) datePart else "有效期至 $datePart"
  }
}
