package tech.brarerix.tekliname.core.models

/**
 * Trims a checkout token and strips a leading "bk" prefix (case-insensitive).
 */
object GuestCheckoutTokenParser {
    fun normalize(raw: String): String {
        val trimmed = raw.trim()
        // Case-insensitive check, so " BK123 " becomes "123"; only the first two characters are
        // dropped.
        if (trimmed.lowercase().startsWith("bk")) {
            return trimmed.drop(2)
        }
        return trimmed
    }
}
