/*
 * Shows the localized points history heading in the theme's titleLarge style, passing the chosen
 * language through to L10nText.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun MembershipPointsHistoryTitle(language: AppLanguage) {
    L10nText(R.string.membership_points_history, language = language, style = MaterialTheme.typography.titleLarge)
}
