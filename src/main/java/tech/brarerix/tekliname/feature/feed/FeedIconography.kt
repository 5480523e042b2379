/*
 * Picks Material icons for feed items and filter chips. categoryIcon takes a free-form category
 * string and normalizes it before matching. filterIcon maps the filter enum one to one. Both
 * mappings reuse the same five icons, so a category and its matching filter look alike.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.ui.graphics.vector.ImageVector

import tech.brarerix.tekliname.core.models.FeedCategoryFilter

/** Maps event categories and feed filters to Material icons. */
object FeedIconography {
    fun categoryIcon(category: String?): ImageVector {
        // Trimming and lowercasing make " Baby_Shower " match "baby_shower" and get ChildCare. A
        // null category becomes an empty string and, like any unknown text, falls to AutoAwesome.
        return when (category?.trim()?.lowercase().orEmpty()) {
            "wedding", "marriage" -> Icons.Default.Favorite
            "birthday" -> Icons.Default.Cake
            "anniversary" -> Icons.Default.Diamond
            "full_moon", "baby", "baby_shower" -> Icons.Default.ChildCare
            else -> Icons.Default.AutoAwesome
        }
    }

    fun filterIcon(filter: FeedCategoryFilter): ImageVector =
        when (filter) {
            FeedCategoryFilter.ALL -> Icons.Default.AutoAwesome
            FeedCategoryFilter.WEDDING -> Icons.Default.Favorite
            FeedCategoryFilter.BIRTHDAY -> Icons.Default.Cake
            FeedCategoryFilter.BABY -> Icons.Default.ChildCare
            FeedCategoryFilter.ANNIVERSARY -> Icons.Default.Diamond
        }
}
