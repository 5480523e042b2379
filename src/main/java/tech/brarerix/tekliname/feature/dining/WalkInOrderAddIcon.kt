/*
 * Draws a filled add-circle icon in the theme's primary colour.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun WalkInAddIcon() {
    // A null content description gives screen readers no label for this icon.
    Icon(Icons.Default.AddCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}
