/*
 * Draws a back-arrow icon button that calls onBack when tapped, leaving the actual navigation to
 * the caller; the icon has no content description.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun ServiceDetailBackIconContent(onBack: () -> Unit) {
    IconButton(onClick = { onBack() }) {
        Icon(Icons.Default.ArrowBack, contentDescription = null)
    }
}
