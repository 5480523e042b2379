/*
 * Resolves the stored milestone marker to a bundled drawable and supplies fixed icons for the
 * widget's celebration, RSVP and memory rows.
 */
package tech.brarerix.tekliname.widget

import androidx.glance.ImageProvider
import tech.brarerix.tekliname.R

object WidgetGlanceIcons {
    fun milestone(stored: String?): ImageProvider {
        // After trimming, both emoji and word forms are accepted; null or unmatched values fall
        // back to the ring icon, and several celebration forms share the sparkle.
        val resId = when (stored?.trim().orEmpty()) {
            "🌙", "moon" -> R.drawable.widget_ic_moon
            "⏳", "hourglass" -> R.drawable.widget_ic_hourglass
            "💍", "ring" -> R.drawable.widget_ic_ring
            "💕", "💞", "hearts" -> R.drawable.widget_ic_hearts
            "✨", "💯", "confetti", "sparkle", "🎉", "🎊", "celebration", "💫" -> R.drawable.widget_ic_sparkle
            "🌱", "seedling" -> R.drawable.widget_ic_seedling
            "hundred" -> R.drawable.widget_ic_sparkle
            else -> R.drawable.widget_ic_ring
        }
        return ImageProvider(resId)
    }

    fun celebration(): ImageProvider = ImageProvider(R.drawable.widget_ic_sparkle)

    fun people(): ImageProvider = ImageProvider(R.drawable.widget_ic_people)

    fun edit(): ImageProvider = ImageProvider(R.drawable.widget_ic_edit)
}
