/*
 * Draws the photo-wall grid cell at index, lets hosts manage it, opens the preview on tap, and
 * requests the next page once the cell is shown.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

@Composable
internal fun androidx.compose.foundation.lazy.grid.LazyGridItemScope.PhotoWallItemContent(
    index: Int,
    items: List<PhotoWallItemDto>,
    vm: PhotoWallViewModel,
    state: State<PhotoWallUiState>,
    previewIndex: MutableState<Int?>,
) {
    val dto = items[index]
    val host = state.value.isHost
    PhotoGridCell(dto, canManage = host, onClick = { PhotoWallOpenPreview(previewIndex, index) })
    // The check compares against the last photo in state, so paging starts only when this cell is
    // that photo.
    if (state.value.photos.lastOrNull()?.let { dto.id == it.id } == true) {
        // Keyed on dto.id, so loading runs once per distinct last photo, not on every
        // recomposition.
        LaunchedEffect(dto.id) { PhotoWallLoadMoreEffect(vm) }
    }
}
