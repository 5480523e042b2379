/*
 * Compares two version strings as lists of integers, returning -1, 0 or 1.
 */
package tech.brarerix.tekliname.core.appconfig

/** Numeric semver-ish compare: 1.0.5 < 1.0.10. Strips prerelease and build suffixes. */
internal object AppVersionPolicy {
    fun compare(left: String, right: String): Int {
        val leftParts = parseParts(left)
        val rightParts = parseParts(right)
        val max = maxOf(leftParts.size, rightParts.size)
        // Missing parts count as zero, so "1.2" equals "1.2.0", and 1.0.5 against 1.0.10 compares
        // 5 with 10 to give -1.
        for (index in 0 until max) {
            val leftValue = leftParts.getOrElse(index) { 0 }
            val rightValue = rightParts.getOrElse(index) { 0 }
            if (leftValue < rightValue) return -1
            if (leftValue > rightValue) return 1
        }
        return 0
    }

    private fun parseParts(raw: String): List<Int> {
        val trimmed = raw.trim()
        // A blank or "dev" version parses as [0] and sorts below every release.
        if (trimmed.isEmpty() || trimmed.equals("dev", ignoreCase = true)) return listOf(0)
        val numericPart = trimmed
            .substringBefore('-')
            .substringBefore('+')
        // "1.2.3-beta+7" is cut to "1.2.3", giving [1, 2, 3].
        val parts = Regex("\\d+").findAll(numericPart).map { it.value.toInt() }.toList()
        return if (parts.isEmpty()) listOf(0) else parts
    }
}
