/*
 * Defines each language's fallback order for choosing text from LocalizedValues.
 */
package tech.brarerix.tekliname.core

/**
 * Returns the first non-blank (trimmed) value in this language's fallback order.
 */
internal fun AppLanguage.pick(values: LocalizedValues): String? {
    val (zh, ug, kk, ky, uz, fallback) = values
    // Only ZH tries every field; e.g. UG with ug blank, zh null and fallback " x " returns "x".
    val candidates = when (this) {
        AppLanguage.ZH -> listOf(zh, ug, kk, ky, uz, fallback)
        AppLanguage.UG -> listOf(ug, zh, fallback)
        AppLanguage.KK -> listOf(kk, zh, ug, fallback)
        AppLanguage.KY -> listOf(ky, zh, ug, fallback)
        AppLanguage.UZ -> listOf(uz, zh, fallback)
    }
    // Values are trimmed before the empty check, so whitespace-only entries are skipped and the
    // result has no surrounding spaces.
    return candidates.firstNotNullOfOrNull { value ->
        value?.trim()?.takeIf { it.isNotEmpty() }
    }
}
