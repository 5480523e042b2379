/*
 * Reduces input to at most 11 digits, dropping a leading 86 only when there are more than 11
 * digits.
 */
package tech.brarerix.tekliname.core

object PhoneNumberNormalizer {
    fun normalize(raw: String): String {
        val digits = raw.filter(Char::isDigit)
        return when {
            // E.g. "+86 123 4567 8901" gives 12345678901.
            digits.length > 11 && digits.startsWith("86") -> digits.drop(2).take(11)
            else -> digits.take(11)
        }
    }
}
