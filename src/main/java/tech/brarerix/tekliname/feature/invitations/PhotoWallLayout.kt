package tech.brarerix.tekliname.feature.invitations

import kotlin.math.max
import kotlin.math.min

/**
 * The chrome width is the screen width minus 40dp, clamped to 320–680. For example, 360dp gives
 * 320 and 500dp gives 460.
 */
object PhotoWallLayout {
    /** Hitung lebar maksimum HUD preview (portrait tipis vs layar lebar). */
    fun previewChromeMaxWidth(widthDp: Float): Float =
        min(680f, max(320f, widthDp - 40f))

    /** Jumlah kolom grid galeri mengikuti lebar layar. */
    fun gridColumnCount(widthDp: Int): Int =
        when {
            // Checked from the widest down, so the first match wins. For example, 700dp gives 5
            // columns.
            widthDp >= 1200 -> 8
            widthDp >= 1000 -> 7
            widthDp >= 820 -> 6
            widthDp >= 640 -> 5
            widthDp >= 480 -> 4
            else -> 3
        }
}
