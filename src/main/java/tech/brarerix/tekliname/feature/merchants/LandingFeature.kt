/*
 * Bundles a title, subtitle, vector icon, optional emphasis flag (default off) and click action
 * for one feature.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.ui.graphics.vector.ImageVector

internal data class LandingFeature(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val emphasized: Boolean = false,
    val action: () -> Unit,
)
