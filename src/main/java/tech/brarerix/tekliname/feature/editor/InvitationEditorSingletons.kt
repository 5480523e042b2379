/*
 * Holds one composable lambda that draws the auto-mirrored back arrow, labeled for accessibility
 * with the editor_cancel string.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import tech.brarerix.tekliname.R

/** Shared back-arrow icon content for the invitation editor. */
internal object InvitationEditorSingletons {
    @JvmField
    val lambda1: @Composable () -> Unit = @Composable {
                    // stringResource resolves during each composition, so the label follows the
                    // current configuration's locale.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = stringResource(R.string.editor_cancel),
                    )
                }
}
