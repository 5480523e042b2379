/*
 * Draws a filled remove-circle icon, the minus counterpart of WalkInAddIcon, tinted with the
 * theme's primary colour.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun WalkInRemoveIcon() {
    // A null content description gives screen readers no label.
    Icon(Icons.Default.RemoveCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}
