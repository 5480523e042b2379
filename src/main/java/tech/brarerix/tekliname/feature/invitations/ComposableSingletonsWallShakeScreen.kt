package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared close icon content of the wall shake screen, created once
object `ComposableSingletons$WallShakeScreenKt` {
    /**
     * The icon has no content description, so screen readers get no label from it.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null)
    }
}
