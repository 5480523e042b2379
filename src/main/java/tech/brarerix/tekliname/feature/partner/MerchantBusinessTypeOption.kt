package tech.brarerix.tekliname.feature.partner

/**
 * One business type of the merchant form: the code sent on submit and its two labels.
 */
internal data class MerchantBusinessTypeOption(
    val value: String,
    val labelZh: String,
    val labelUg: String,
)
