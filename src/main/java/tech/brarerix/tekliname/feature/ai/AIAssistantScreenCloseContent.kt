/*
 * Supplies the close button's label, looked up in the chosen language through AssistantL10n.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** Label of the close button. */
@Composable
internal fun RowScope.aiAssistantScreenCloseContent(language: AppLanguage) {
    // The RowScope receiver means this can only be called inside a row content block.
    ThemedText(AssistantL10n.get(R.string.common_close, language))
}
