/*
 * Composable lambda that shows the artists label: it passes the language and two fixed label
 * variants to WallDisplayL10n.t and renders the result with ThemedText in that same language.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

private class MyMusicPurchasesArtistsLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(
            text = WallDisplayL10n.t(language, "艺人", "\u0626\u06d5\u0633\u06d5\u0631\u0686\u0649"),
            language = language,
        )
    }
}
