/*
 * Draws the same primary-tinted add-circle icon as WalkInAddIcon, as a separate composable that
 * lambda_4 wraps.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun WalkInAddIconTrailing() {
    // The tint follows the current MaterialTheme colour scheme.
    Icon(Icons.Default.AddCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}
