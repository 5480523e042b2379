/*
 * Renders the screen title with text that WallDisplayL10n looks up for the given language, styled
 * as titleLarge.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

// Title shown in the Wall Program control screen's top bar.
internal class WallProgramTitleContent(val language: AppLanguage) {
    @Composable
    operator fun invoke() {
        // The language goes to both the text lookup and WText.
        WText(
            text = WallDisplayL10n.programTitle(language),
            language = language,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
