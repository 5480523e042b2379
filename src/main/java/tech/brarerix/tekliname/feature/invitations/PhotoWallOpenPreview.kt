package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.MutableState

/** Sentuh cell → set index preview ke cell tersebut. */
internal inline fun PhotoWallOpenPreview(previewIndex: MutableState<Int?>, index: Int) {
    // Stored as given; the index is the cell's grid position.
    previewIndex.value = index
}
