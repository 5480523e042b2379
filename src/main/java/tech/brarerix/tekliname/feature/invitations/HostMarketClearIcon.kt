/*
 * Draws the close glyph used inside the clear button, with a fixed grey tint and a content
 * description that WallDisplayL10n picks from two labels by the current language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class HostMarketClearIcon(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Icon(Icons.Default.Close, WallDisplayL10n.t(language, "清空", "تازىلاش"), tint = Color(0xFF8E8E93))
}
