/*
 * Turns a raw icon key, which may be an emoji or a plain word, into a Material icon vector.
 * normalizedKey trims the input and folds several emoji onto shared word keys. icon always passes
 * its key through normalizedKey first, so an emoji and its word pick the same vector, and any key
 * it does not list falls back to the premium badge.
 */
package tech.brarerix.tekliname.core.models

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.ui.graphics.vector.ImageVector

object MembershipIconography {
    fun normalizedKey(raw: String?): String {
        val base = raw?.trim().orEmpty()
        // Null or blank input counts as "discount", so icon("  ") gives ConfirmationNumber rather
        // than the fallback badge.
        if (base.isEmpty()) return "discount"
        // Unlisted strings come back trimmed, so " gift " becomes "gift".
        return when (base) {
            "🎨" -> "template"
            "📊" -> "analytics"
            "💬" -> "support"
            "👑" -> "template"
            "🚫" -> "no_ads"
            "💰" -> "discount"
            "🎁" -> "gift"
            "✨" -> "discount"
            else -> base
        }
    }

    fun icon(iconKey: String): ImageVector =
        when (normalizedKey(iconKey)) {
            "gift" -> Icons.Default.CardGiftcard
            "discount" -> Icons.Default.ConfirmationNumber
            "analytics" -> Icons.Default.BarChart
            "template" -> Icons.Default.GridView
            "support" -> Icons.Default.Chat
            "no_ads" -> Icons.Default.VisibilityOff
            else -> Icons.Default.WorkspacePremium
        }
}
