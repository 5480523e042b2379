/*
 * Keeps a single reusable composable lambda that draws the auto-mirrored back arrow without an
 * accessibility label.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Shared back-arrow icon content for the publish share guide. */
internal object PublishShareGuideSingletons {
    @JvmField
    val lambda1: @Composable () -> Unit = @Composable {
                    // Because contentDescription is null, accessibility services treat this icon
                    // as decorative.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                    )
                }
}
