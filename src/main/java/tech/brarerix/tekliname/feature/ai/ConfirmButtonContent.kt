/*
 * Shows the common OK label, looked up through AssistantL10n for the given language, as themed
 * text inside a row scope.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.ConfirmButtonContent(
    language: AppLanguage,
) {
    ThemedText(AssistantL10n.get(R.string.common_ok, language))
}
