/*
 * Shows the wall's photos in a lazy grid whose column count comes from
 * PhotoWallLayout.gridColumnCount for the width available. Each cell is keyed by photo id and
 * reports its list position through onPhotoClick.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/** The wall's photos as square cells, more columns on wider screens; a tap opens that index. */
@Composable
internal fun PhotoWallGrid(
    photos: List<PhotoWallItemDto>,
    canManage: Boolean,
    onPhotoClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // BoxWithConstraints provides maxWidth during composition. The width in dp is truncated before
    // the column count is chosen, so 411.8 dp counts as 411.
    BoxWithConstraints(modifier = modifier) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(PhotoWallLayout.gridColumnCount(maxWidth.value.toInt())),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            // Duplicate photo ids would make the grid throw, because keys must be unique. The
            // click passes the index into photos, not the id.
            itemsIndexed(photos, key = { _, photo -> photo.id }) { index, photo ->
                PhotoGridCell(photo, canManage = canManage, onClick = { onPhotoClick(index) })
            }
        }
    }
}
