/*
 * Draws a back-arrow icon button that runs the given onClose callback when tapped. Its
 * accessibility label comes from string resources in the chosen app language. The class is itself
 * a composable function value, so callers invoke it to emit the button.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

private class CloseButton(
    private val onClose: () -> Unit,
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onClose) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = WeddingPlanStringRes.get(R.string.common_back, language),
            )
        }
    }
}
