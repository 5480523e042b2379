/*
 * Decides whether text is a check-in payload: after trimming, text containing "checkin" in any
 * letter case counts, and blank text does not.
 */
package tech.brarerix.tekliname.core.models

object CheckinQRParser {
  fun isCheckinPayload(text: String): Boolean {
    val normalized = text.trim()
    if (normalized.isEmpty()) return false
    return normalized.contains("checkin", ignoreCase = true) ||
      normalized.startsWith("brarerix://checkin", ignoreCase = true)
  }
}
