package tech.brarerix.tekliname.feature.dining

import tech.brarerix.tekliname.core.models.WalkInMenuItemDto

// Default lazy-list selector: yields no value for any item.
private object WalkInNoItemKey : (WalkInMenuItemDto) -> Nothing? {
    /**
     * A null key makes the lazy list key rows by position.
     */
    override fun invoke(item: WalkInMenuItemDto): Nothing? = null
}
