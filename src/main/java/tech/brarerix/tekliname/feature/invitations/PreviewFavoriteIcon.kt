/*
 * Draws the like heart for the current photo: filled with a fixed accent tint when isLiked is
 * true, otherwise an outlined white heart.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

internal class PreviewFavoriteIcon(
    private val current: PhotoWallItemDto?,
) {
@Composable
operator fun invoke() {
    // A null photo counts as not liked, because both checks compare against true.
    Icon(
        if (current?.isLiked == true) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
        null,
        tint = if (current?.isLiked == true) Color(0xFFFF4D6D) else Color.White,
    )
}
}
