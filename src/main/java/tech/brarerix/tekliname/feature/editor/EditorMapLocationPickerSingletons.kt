/*
 * Holds one prebuilt composable lambda that draws the auto-mirrored back arrow, so screens can
 * reuse a single instance.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Shared back-arrow icon content for the map location picker. */
internal object EditorMapLocationPickerSingletons {
    @JvmField
    val lambda1: @Composable () -> Unit = @Composable {
                    // A null contentDescription marks the icon as decorative for accessibility
                    // services.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                    )
                }
}
