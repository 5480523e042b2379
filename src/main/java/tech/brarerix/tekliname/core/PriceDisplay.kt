/*
 * Formats a positive yuan amount, omitting decimals for whole values; null, zero and negatives
 * give null.
 */
package tech.brarerix.tekliname.core

object PriceDisplay {
    fun yuan(value: Double?): String? {
        if (value == null || value <= 0) return null
        // E.g. 12.0 gives "¥12" and 12.5 gives "¥12.50".
        return if (value % 1.0 == 0.0) {
            "¥${value.toInt()}"
        } else {
            "¥${"%.2f".format(value)}"
        }
    }
}
