package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WaitlistItemDto

// Default content type for lazy list items: none
private object NullContentType : Function1<WaitlistItemDto, Nothing?> {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(item: WaitlistItemDto): Nothing? {
        return null
    }
}
