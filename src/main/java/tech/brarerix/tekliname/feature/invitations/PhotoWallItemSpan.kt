/*
 * Resolves index to its item and returns the span lambda's result for that scope, index and item.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/**
 * An index outside items throws before span is called.
 */
internal fun photoWallItemSpan(items: List<PhotoWallItemDto>, span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int, PhotoWallItemDto) -> androidx.compose.foundation.lazy.grid.GridItemSpan, scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, index: Int): androidx.compose.foundation.lazy.grid.GridItemSpan = span(scope, index, items[index])
