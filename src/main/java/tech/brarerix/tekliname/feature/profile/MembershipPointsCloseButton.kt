/*
 * Wraps the localized back arrow in an icon button that calls onClose when tapped.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage

@Composable
private fun MembershipPointsCloseButton(
    onClose: () -> Unit,
    language: AppLanguage,
) {
    IconButton(onClose) { MembershipPointsBackIcon(language) }
}
