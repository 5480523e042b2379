/*
 * Draws the trailing action of a section header inside a row: the label text followed by a small
 * right arrow.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class HomeSectionHeaderAction(
    private val actionLabel: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        ThemedText(actionLabel, language = language)
        // A null content description gives the arrow no accessibility label, and the auto-mirrored
        // icon flips in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(18.dp))
    }
}
