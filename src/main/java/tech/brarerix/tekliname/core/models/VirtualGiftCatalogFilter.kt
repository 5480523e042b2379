/*
 * Hides virtual gift SKUs whose slug is in a fixed set or contains a legacy path.
 */
package tech.brarerix.tekliname.core.models

object VirtualGiftCatalogFilter {
    private val hiddenSlugs = setOf("rose", "applause", "cannon", "custom-carriage")

    fun isHiddenSlug(slug: String?): Boolean {
        // " Rose " normalizes to "rose" and is hidden, while null or blank slugs are never hidden.
        val s = slug?.trim()?.lowercase().orEmpty()
        if (s.isEmpty()) return false
        if (hiddenSlugs.contains(s)) return true
        return s.contains("/virtual_gifts/legacy/")
    }

    fun filterCatalog(skus: List<VirtualGiftSkuDto>): List<VirtualGiftSkuDto> =
        skus.filter { !isHiddenSlug(it.slug) }
}
