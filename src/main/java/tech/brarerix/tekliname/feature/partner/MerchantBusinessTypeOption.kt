package tech.brarerix.tekliname.feature.partner

/**
 * Private at top level, so only code in this file can use it.
 */
private data class MerchantBusinessTypeOption(
    val value: String,
    val labelZh: String,
    val labelUg: String,
)
