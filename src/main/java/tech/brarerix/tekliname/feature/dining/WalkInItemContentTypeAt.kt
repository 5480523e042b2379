/*
 * Turns a per-item content-type selector into an index-based one by reading items[i]; i must be a
 * valid index.
 */
package tech.brarerix.tekliname.feature.dining

import tech.brarerix.tekliname.core.models.WalkInMenuItemDto

private class WalkInItemContentTypeAt(
    private val contentType: (WalkInMenuItemDto) -> Any?,
    private val items: List<WalkInMenuItemDto>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
