/*
 * Draws the favorite heart from the shared isFavorited state. When the state is true, the heart is
 * filled and tinted with the theme's error color. When false, it is an outlined heart in
 * onSurfaceVariant.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ServiceDetailFavoriteIconContent(isFavorited: MutableState<Boolean>) {
    // Reading isFavorited.value here makes the icon recompose each time the state flips.
    Icon(
        imageVector = if (isFavorited.value) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
        contentDescription = null,
        tint = if (isFavorited.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
    )
}
