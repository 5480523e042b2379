package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskBindingDto

/** Maps a lazy list index to the content type of the binding at that index. */
class HostDeskBindingContentTypeProvider(
    private val contentType: (item: Any) -> Any?,
    private val items: List<HostDeskBindingDto>,
) : (Int) -> Any? {
    /**
     * Bindings that share a content type can reuse each other's compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
