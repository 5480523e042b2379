/*
 * Turns a per-item key function into an index-based one by looking up the item at that index in
 * items.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WaitlistItemDto

private class ItemKeyAt(
    private val key: Function1<WaitlistItemDto, Any?>,
    private val items: List<WaitlistItemDto>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
