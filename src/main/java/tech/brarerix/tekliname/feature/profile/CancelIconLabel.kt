/*
 * Implements a composable function type that draws the close icon. Its content description is the
 * common cancel string localized for the stored language, so it can be passed where a composable
 * slot is expected.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class CancelIconLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Icon(Icons.Default.Close, WeddingPlanStringRes.get(R.string.common_cancel, language))
    }
}
