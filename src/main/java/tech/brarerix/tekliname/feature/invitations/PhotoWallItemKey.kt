/*
 * Resolves index to its item and returns the key function's result for both.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.PhotoWallItemDto

internal fun photoWallItemKey(items: List<PhotoWallItemDto>, key: (Int, PhotoWallItemDto) -> Any, index: Int): Any = key(index, items[index])
