/*
 * Turns a per-item key selector into an index-based one: position i gives key(items[i]), so i must
 * be in range.
 */
package tech.brarerix.tekliname.feature.dining

import tech.brarerix.tekliname.core.models.WalkInMenuItemDto

private class WalkInItemKeyAt(
    private val key: (WalkInMenuItemDto) -> Any?,
    private val items: List<WalkInMenuItemDto>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
