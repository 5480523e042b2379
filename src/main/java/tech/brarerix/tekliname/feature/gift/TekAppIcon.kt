/*
 * Maps each TekIconKey to its filled Material vector. Because the when is exhaustive, a new key
 * fails to compile until it is mapped here.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Download
import androidx.compose.ui.graphics.vector.ImageVector

/** The app icons the gift screens' top bars use. */
internal enum class TekIconKey { Download, Add }

internal fun tekAppIcon(key: TekIconKey): ImageVector = when (key) {
    TekIconKey.Download -> Icons.Filled.Download
    TekIconKey.Add -> Icons.Filled.Add
}
