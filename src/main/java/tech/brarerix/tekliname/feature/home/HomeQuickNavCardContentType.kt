/*
 * Adapts a per-item content-type function so that it takes a list index instead.
 */
package tech.brarerix.tekliname.feature.home

internal class HomeQuickNavCardContentType(
    private val contentType: (NavItem) -> Any?,
    private val items: List<NavItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
