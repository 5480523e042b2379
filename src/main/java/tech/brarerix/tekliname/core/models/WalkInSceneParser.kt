/*
 * Extracts ids from a scanned walk-in string by trying a scene= value, then the whole string as a
 * scene, then resource_id and merchant_id parameters.
 */
package tech.brarerix.tekliname.core.models

import java.net.URLDecoder
import kotlin.text.Charsets
import kotlin.text.Regex
import kotlin.text.RegexOption

object WalkInSceneParser {
  /**
   * Matches wi12r34 in any letter case, giving merchant id 12 and resource id 34.
   */
  private val sceneRegex = Regex("^wi(\\d+)r(\\d+)$", RegexOption.IGNORE_CASE)

  fun parse(raw: String): WalkInSceneHit? {
    var s = raw.trim()
    if (s.isEmpty()) return null
    try {
      // On a decoding failure, the trimmed text is kept.
      s = URLDecoder.decode(s, Charsets.UTF_8.name())
    } catch (_: Throwable) {}

    Regex("scene=([^&]+)", RegexOption.IGNORE_CASE).find(s)?.groupValues?.getOrNull(1)?.let { raw ->
      val decoded = try {
        URLDecoder.decode(raw, Charsets.UTF_8.name())
      } catch (_: Throwable) {
        raw
      }
      parseScene(decoded)?.let { (m, r) -> return WalkInSceneHit(m, r, decoded) }
    }

    parseScene(s)?.let { (m, r) -> return WalkInSceneHit(m, r, s) }

    // Needs only resource_id; merchant id stays null when missing, and scene is null.
    Regex("resource_id=(\\d+)", RegexOption.IGNORE_CASE).find(s)?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { r ->
      val m = Regex("merchant_id=(\\d+)", RegexOption.IGNORE_CASE).find(s)?.groupValues?.getOrNull(1)?.toIntOrNull()
      return WalkInSceneHit(m, r, null)
    }
    return null
  }

  private fun parseScene(scene: String): Pair<Int, Int>? {
    val m = sceneRegex.matchEntire(scene.trim()) ?: return null
    // A digit run too large for Int gives null and rejects the scene.
    val mid = m.groupValues.getOrNull(1)?.toIntOrNull() ?: return null
    val rid = m.groupValues.getOrNull(2)?.toIntOrNull() ?: return null
    return mid to rid
  }
}
