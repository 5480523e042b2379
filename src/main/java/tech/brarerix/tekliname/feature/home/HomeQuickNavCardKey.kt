/*
 * Adapts a per-item key function so that it takes a list index instead.
 */
package tech.brarerix.tekliname.feature.home

internal class HomeQuickNavCardKey(
    private val key: (NavItem) -> Any,
    private val items: List<NavItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
