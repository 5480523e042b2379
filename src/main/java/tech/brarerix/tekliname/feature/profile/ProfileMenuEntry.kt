/*
 * Describes one profile menu row: its icon, label, badge count, click handler and id.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.ui.graphics.vector.ImageVector

internal data class ProfileMenuEntry(
    val icon: ImageVector,
    val label: String,
    val badgeCount: Int = 0,
    val onClick: () -> Unit,
    val id: String = "",
)
