/*
 * Draws the current-location icon, with its accessibility description resolved for the given app
 * language through WeddingPlanStringRes.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
internal fun UseCurrentLocationIcon(language: AppLanguage) {
    Icon(
        imageVector = Icons.Filled.MyLocation,
        contentDescription = WeddingPlanStringRes.get(R.string.editor_use_current_location, language)
    )
}
