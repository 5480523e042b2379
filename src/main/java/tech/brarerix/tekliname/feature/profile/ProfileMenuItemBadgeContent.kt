/*
 * Renders a menu row's badge count as text inside a Row.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ProfileMenuItemBadgeContent(
    private val badgeCount: Int,
) {
    @Composable
    fun RowScope.MenuItemBadge() {
        // Caps what is shown: 150 prints "99+" and 99 prints "99"; zero and negative counts print
        // as they are.
        Text(if (badgeCount > 99) "99+" else badgeCount.toString())
    }
}
