/*
 * Renders the same common_ok string as OkButtonLabel, as the content of another button row,
 * resolved through WeddingPlanStringRes for the captured language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class SecondOkButtonLabel(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // The string is resolved on every recomposition using the language fixed at construction.
        WText(
            WeddingPlanStringRes.get(R.string.common_ok, language),
            language
        )
    }
}
