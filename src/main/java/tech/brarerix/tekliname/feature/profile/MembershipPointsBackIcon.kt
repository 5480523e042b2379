/*
 * Draws a back arrow whose accessibility description is the localized common back string for the
 * given language; the auto-mirrored variant flips for right-to-left layouts.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
internal fun MembershipPointsBackIcon(language: AppLanguage) {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        WeddingPlanStringRes.get(R.string.common_back, language),
    )
}
