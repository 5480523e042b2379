/*
 * Lays out the photo wall as a lazy vertical grid with one-dp gaps and no padding, sizing its
 * columns from the available width. Each cell is drawn by the item content, which gets its index
 * and the shared preview index.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

@Composable
private fun BoxWithConstraintsScope.PhotoWallGridContent(
    state: State<PhotoWallUiState>,
    vm: PhotoWallViewModel,
    previewIndex: MutableState<Int?>,
) {
    // maxWidth is a dp value; its fractional part is dropped before the column count is chosen.
    val gridColumnCount = PhotoWallLayout.gridColumnCount(maxWidth.value.toInt())
    LazyVerticalGrid(
        columns = GridCells.Fixed(gridColumnCount),
        contentPadding = PaddingValues(0.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalArrangement = Arrangement.spacedBy(1.dp),
    ) {
        val photos = state.value.photos
        // Keying by photo id keeps each cell's state attached to its photo when other photos are
        // deleted.
        itemsIndexed(photos, key = { _, photo -> photo.id }) { index, photo ->
            PhotoWallItemContent(index, photos, vm, state, previewIndex)
        }
    }
}
