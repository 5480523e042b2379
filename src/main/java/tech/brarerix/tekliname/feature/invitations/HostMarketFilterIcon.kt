/*
 * Draws the tune glyph as a filter icon, with a content description that WallDisplayL10n picks
 * from two labels by language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class HostMarketFilterIcon(
    private val language: AppLanguage,
    private val accent: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Icon(
        Icons.Default.Tune,
        WallDisplayL10n.t(language, "筛选", "سۈزگۈچ"),
        tint = accent,
    )
}
