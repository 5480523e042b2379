/*
 * Draws the quick navigation entry at a grid index, passing that entry's label, icon, tint and
 * click handler straight to the item composable.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class HomeQuickNavCardContent(
    private val items: List<NavItem>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        quickNavItem(
            label = item.label,
            icon = item.icon,
            tint = item.tint,
            onClick = item.onClick,
        )
    }
}
