/*
 * Renders the shared OK string as the content of a button row, resolving R.string.common_ok
 * through WeddingPlanStringRes for the captured language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class OkButtonLabel(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // The lookup runs again on every recomposition, and it always uses the language fixed at
        // construction.
        WText(
            WeddingPlanStringRes.get(R.string.common_ok, language),
            language
        )
    }
}
