/*
 * Renders the batch-reject label as the content of a button row, with its text localized for the
 * captured language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class BatchRejectButtonLabel(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // The text comes from WallDisplayL10n.batchReject, and WText also receives the language
        // along with it.
        WText(
            WallDisplayL10n.batchReject(language),
            language
        )
    }
}
