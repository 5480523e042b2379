/*
 * Renders the shared retry string as the content of a button row, resolving R.string.common_retry
 * through WeddingPlanStringRes with the captured language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class RetryButtonLabel(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // WText receives the language as well as the resolved text.
        WText(
            WeddingPlanStringRes.get(R.string.common_retry, language),
            language
        )
    }
}
