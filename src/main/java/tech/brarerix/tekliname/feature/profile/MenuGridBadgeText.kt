/*
 * Renders a profile menu entry's badge count as text inside a row.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Badge counts above 99 are shown as "99+".
@Composable
internal fun RowScope.MenuGridBadgeText(entry: ProfileMenuEntry) {
    // For example, 99 prints "99" and 100 prints "99+".
    Text(text = if (entry.badgeCount > 99) "99+" else entry.badgeCount.toString())
}
