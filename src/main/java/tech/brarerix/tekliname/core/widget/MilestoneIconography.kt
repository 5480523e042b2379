/*
 * Maps a stored icon value, either an emoji or a text key such as "ring", to a Material filled
 * icon for display. icon() treats null or blank as the ring icon and trims before lookup.
 * iconForKey matches exactly and falls back to AutoAwesome. Every key in memoryChoiceKeys has its
 * own branch there.
 */
package tech.brarerix.tekliname.core.widget

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.ui.graphics.vector.ImageVector

/** 将 emoji / 桌面组件 iconKey 映射为预置图标 */
object MilestoneIconography {
  /** 添加纪念日时可选的预置图标 key */
  val memoryChoiceKeys: List<String> = listOf("ring", "hearts", "celebration", "sparkle", "hundred", "moon")

  /**
   * Trimming here lets padded values match, since iconForKey compares exact, case-sensitive
   * strings.
   */
  fun icon(stored: String?): ImageVector {
    val trimmed = stored?.trim().orEmpty()
    if (trimmed.isEmpty()) return Icons.Filled.WorkspacePremium
    return iconForKey(trimmed)
  }

  /**
   * Several keys share AutoAwesome, and it is also the result for any unlisted value.
   */
  fun iconForKey(key: String): ImageVector = when (key) {
    "💕", "💞", "hearts" -> Icons.Filled.Favorite
    "💯", "hundred" -> Icons.Filled.Star
    "⏳", "hourglass" -> Icons.Filled.HourglassEmpty
    "✨", "sparkle" -> Icons.Filled.AutoAwesome
    "🌙", "moon" -> Icons.Filled.Bedtime
    "🌱", "seedling" -> Icons.Filled.Eco
    "🎉", "🎊", "celebration", "confetti" -> Icons.Filled.AutoAwesome
    "💫" -> Icons.Filled.AutoAwesome
    "ring", "💍" -> Icons.Filled.WorkspacePremium
    else -> Icons.Filled.AutoAwesome
  }
}
