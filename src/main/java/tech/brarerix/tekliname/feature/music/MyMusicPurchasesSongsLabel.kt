/*
 * Composable lambda for the songs label, built like the artists label: the language and two fixed
 * variants go to WallDisplayL10n.t, and the result is shown with ThemedText.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

private class MyMusicPurchasesSongsLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(
            text = WallDisplayL10n.t(language, "曲目", "\u0646\u0627\u06be\u0634\u0627"),
            language = language,
        )
    }
}
