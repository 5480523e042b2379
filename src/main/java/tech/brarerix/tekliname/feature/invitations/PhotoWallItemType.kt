/*
 * Returns null as the content type for every index given.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.PhotoWallItemDto

internal fun photoWallItemType(items: List<PhotoWallItemDto>, index: Int): Any? { val i = items[index]; return null }
