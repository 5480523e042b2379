/*
 * Renders the more-templates label by looking up a string resource through AssistantL10n for the
 * given language.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** Localized label of the "more templates" text button. */
internal class MoreTemplatesLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Unlike the other labels here, language goes only to the lookup and is not passed to
        // ThemedText.
        ThemedText(AssistantL10n.get(R.string.ai_more_templates, language))
    }
}
