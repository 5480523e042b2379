/*
 * Adapts a per-item content-type function to the index-based form by looking up the item at that
 * index in items.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WaitlistItemDto

private class ItemContentTypeAt(
    private val contentType: Function1<WaitlistItemDto, Any?>,
    private val items: List<WaitlistItemDto>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
