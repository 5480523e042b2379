/*
 * Picks the favorite icon from the shared favorite state. It shows a filled heart in the theme's
 * error color when favorited, otherwise an outlined heart in onSurfaceVariant. The icon reads
 * isFavorited.value during composition, so it redraws whenever a caller flips that state.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MerchantDetailFavoriteIcon(
    isFavorited: MutableState<Boolean>,
) {
    Icon(
        imageVector = if (isFavorited.value) {
            Icons.Default.Favorite
        } else {
            Icons.Outlined.FavoriteBorder
        },
        contentDescription = null,
        tint = if (isFavorited.value) {
            MaterialTheme.colorScheme.error
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        }
    )
}
