/*
 * Renders the cancel button text of the publish confirmation as a Text holding the editor_cancel
 * string for the language fixed at construction, callable with a RowScope.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class PublishCancelButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(WeddingPlanStringRes.get(R.string.editor_cancel, language))
    }
}
