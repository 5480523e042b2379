/*
 * Draws a back-arrow icon button that calls the given onBack lambda when tapped.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun BackIconButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // The icon has no content description, so only the button carries click semantics.
        Icon(Icons.Default.ArrowBack, contentDescription = null)
    }
}
