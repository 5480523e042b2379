/*
 * Shows the membership center heading as large title text, with the label taken from string
 * resources in the given language; calling the instance emits it.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.AppText

internal class MembershipTitle(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AppText(WeddingPlanStringRes.get(R.string.profile_membership_center, language), language, style = MaterialTheme.typography.titleLarge)
    }
}
