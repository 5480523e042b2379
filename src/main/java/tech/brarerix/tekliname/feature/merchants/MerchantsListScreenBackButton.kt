/*
 * Renders an icon button showing a back arrow; tapping it calls the onBack callback passed in when
 * the class was built.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// =================== BackButton ===================
internal class MerchantsListScreenBackButton(val onBack: () -> Unit) {
    @Composable
    fun Content() {
        IconButton(onClick = onBack) {
            // The auto-mirrored arrow flips horizontally in right-to-left layouts.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
