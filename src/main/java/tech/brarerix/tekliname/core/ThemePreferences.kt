/*
 * Saves the main theme colour as a hex string and converts hex strings into Compose Colors. Reads
 * default to #336666, and parseHex falls back to the same colour for anything it cannot read, so a
 * usable Color always comes back.
 */
package tech.brarerix.tekliname.core

import android.content.Context
import androidx.compose.ui.graphics.Color

/**
 * 主题色本地存储：对外只暴露“主主题色”。
 */
object ThemePreferences {
    private const val PREFS = "tekliname_theme"
    private const val KEY_HEX = "themeColorHex"
    private const val DEFAULT_HEX = "#336666"

    // 可选主题色（10 个色块）
    val palette: List<String> = listOf(
        "#336666",
        "#667eea",
        "#11998e",
        "#ff7e5f",
        "#222222",
        "#764ba2",
        "#38ef7d",
        "#fc466b",
        "#4ca1af",
        "#1f4037"
    )

    fun primaryHex(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_HEX, DEFAULT_HEX) ?: DEFAULT_HEX
    }

    /**
     * Stores any string unchecked. It is only validated later, when parseHex converts it.
     */
    fun setPrimaryHex(context: Context, hex: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_HEX, hex).apply()
    }

    fun primaryColor(context: Context): Color = parseHex(primaryHex(context))

    fun colorForHex(hex: String): Color = parseHex(hex)

    private fun parseHex(hex: String): Color {
        val raw = hex.trim().removePrefix("#")
        if (raw.length != 6) return Color(0xFF336666)
        return runCatching {
            // The FF prefix makes the colour opaque: "#11998e" becomes 0xFF11998E, and toInt keeps
            // that 32-bit pattern. Non-hex characters throw, and the exception is caught below.
            val argb = "FF$raw".toLong(16).toInt()
            Color(argb)
        }.getOrElse { Color(0xFF336666) }
    }
}
